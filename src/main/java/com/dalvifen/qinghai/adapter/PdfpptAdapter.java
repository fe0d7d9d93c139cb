/*
 * Shows each page of a MuPDF document as one image row in a RecyclerView. The item count is the
 * document's page count. Every row gets one fixed size, worked out from the first page when the
 * first view is created. Each bind renders its page to a bitmap on an io thread and sets it on the
 * main thread. The render's Disposable is kept as the item view's tag so that rebinding the holder
 * cancels the old render, and setMuPDFCore swaps the document and rebinds every row.
 */
package com.dalvifen.qinghai.adapter;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.hongyin.pdf.MuPDFCore;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class PdfpptAdapter extends RecyclerView.Adapter {
    private MuPDFCore muPdfcore;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    public PdfpptAdapter() {
    }

    public PdfpptAdapter(MuPDFCore muPDFCore) {
        this.muPdfcore = muPDFCore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout's own size attributes are dropped and the size
        // set just below decides the row size.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdf, null);
        view.findViewById(R.id.tv_pageNumber).setVisibility(View.GONE);

        // Page size is computed once from the first page's aspect ratio
        if (computeAXY == null) {
            // Cached once for the life of the adapter; setMuPDFCore does not clear it, so a later
            // document reuses this size. Example: a measured width of 1080 and a first page of 595
            // by 842 give a ratio of about 0.7067 and a height of (int)(1080 / 0.7067) = 1528.
            PointF pointF = muPdfcore.getPageSize(0);
            float aspectRatio = 1.0f * pointF.x / pointF.y;
            computeAXY = new int[]{parent.getMeasuredWidth(), (int) (parent.getMeasuredWidth() / aspectRatio)};
            LogUtils.e(computeAXY[0], computeAXY[1]);
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(computeAXY[0], computeAXY[1]);
        view.setLayoutParams(layoutParams);
        return new RecyclerView.ViewHolder(view) {
        };
    }
    /**
     * Row width and height shared by view creation and rendering, so each bitmap matches its row.
     */
    private int[] computeAXY;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The click hands back the position captured at this bind. With no listener set, none is
        // attached, and a listener attached by an earlier bind stays on the recycled view.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(position);
                }
            });
        }
        ImageView img = holder.itemView.findViewById(R.id.img);
        final ProgressBar progressBar = holder.itemView.findViewById(R.id.pb);

        // Clearing the old bitmap and showing the progress bar keeps a recycled row from showing
        // its previous page while the new one renders.
        img.setImageBitmap(null);
        progressBar.setVisibility(View.VISIBLE);

        // A render left from this holder's last bind is dropped, so it cannot draw its page here.
        if (holder.itemView.getTag() instanceof Disposable) {
            ((Disposable) holder.itemView.getTag()).dispose();
        }
        Disposable disposable = Observable.just(holder)
                .map(new Function<RecyclerView.ViewHolder, Bitmap>() {
                    @Override
                    public Bitmap apply(RecyclerView.ViewHolder viewHolder) throws Exception {
                        // Rendering runs off the main thread; it draws the bound position, as the
                        // holder's adapter position may be NO_POSITION by then, and a rebind of
                        // the holder drops this render.
                        return muPdfcore.drawPage1(position,
                                computeAXY[0], computeAXY[1], 0, 0,
                                computeAXY[0], computeAXY[1], 0);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        img.setImageBitmap(bitmap);
                        progressBar.setVisibility(View.GONE);
                    }
                });
        // The subscription is kept on the item view so the holder's next bind disposes it.
        holder.itemView.setTag(disposable);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        // Zero with no document, which also keeps onCreateViewHolder from reading a null core.
        return null == muPdfcore ? 0 : muPdfcore.countPages();
    }

    public void setMuPDFCore(MuPDFCore muPDFCore) {
        this.muPdfcore = muPDFCore;
        // Rebinding all rows starts a fresh render for each visible page from the new core.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
