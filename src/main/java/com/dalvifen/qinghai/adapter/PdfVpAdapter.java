/*
 * Pages through a PDF document in a ViewPager, with one view per page. instantiateItem inflates a
 * page showing a progress bar and renders the page to a Bitmap with MuPDFCore.drawPage1 on the
 * computation scheduler. The bitmap is then set on the main thread. The first page made also
 * resizes the container so page 0's size fits inside it. setMuPDFCore swaps the document, and
 * because getItemPosition returns POSITION_NONE, every page view is destroyed and made again.
 */
package com.dalvifen.qinghai.adapter;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hongyin.pdf.MuPDFCore;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.utils.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class PdfVpAdapter extends PagerAdapter {
    private MuPDFCore muPDFCore;
    private int[] computeAXY;

    public PdfVpAdapter() {
    }

    public PdfVpAdapter(MuPDFCore muPDFCore) {
        this.muPDFCore = muPDFCore;
    }

    @Override
    public int getCount() {
        // Without a core there are no pages, so the pager never calls instantiateItem, which needs
        // muPDFCore.
        return muPDFCore == null ? 0 : muPDFCore.countPages();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // object is the view that instantiateItem returned, and its tag holds the render
        // subscription.
        View v = (View) object;
        ((Disposable) v.getTag()).dispose();
        container.removeView(v);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are views of the current core; after a new core every page is made again.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View inflate = LayoutInflater.from(container.getContext()).inflate(R.layout.item_pdf, null);

        final ImageView img = inflate.findViewById(R.id.img);
        final TextView tvPageNumber = inflate.findViewById(R.id.tv_pageNumber);
        final ProgressBar progressBar = inflate.findViewById(R.id.pb);
        progressBar.setVisibility(View.VISIBLE);
        // Integer addition runs before concatenation, so position 2 of 10 pages shows 3/10.
        tvPageNumber.setText(position + 1 + "/" + getCount());

        // This runs only for the first page made. fitInside gets the container's measured size and
        // page 0's size. Its result, width at index 0 and height at index 1, becomes the
        // container's layout size, which later pages reuse.
        if (computeAXY == null) {
            PointF pageSize = muPDFCore.getPageSize(0);
            computeAXY = DensityUtil.fitInside(container.getMeasuredWidth(), container.getMeasuredHeight(), (int) pageSize.x, (int) pageSize.y);
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            layoutParams.width = computeAXY[0];
            layoutParams.height = computeAXY[1];
            container.setLayoutParams(layoutParams);
        }
        Disposable subscribe = Observable.just(container)
                .map(new Function<View, Bitmap>() {
                    @Override
                    public Bitmap apply(View layout) throws Exception {
                        // Reads the container's measured width and height on the computation
                        // thread when rendering starts, and passes them to drawPage1.
                        return muPDFCore.drawPage1(position, layout.getMeasuredWidth(), layout.getMeasuredHeight(),
                                0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight(), 0);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap createBitmap) throws Exception {
                        // 刷新ImageBitmap
                        img.setImageBitmap(createBitmap);
                        progressBar.setVisibility(View.GONE);
                    }
                });
        // The Disposable is kept as the view tag; destroyItem disposes it, so a render still
        // running when the page leaves no longer draws.
        inflate.setTag(subscribe);
        container.addView(inflate);
        return inflate;

    }

    public void setMuPDFCore(MuPDFCore muPDFCore) {
        // Because getItemPosition returns POSITION_NONE, notifyDataSetChanged drops every current
        // page. getCount then reads the page count from the new core.
        this.muPDFCore = muPDFCore;
        notifyDataSetChanged();
    }
}
