/*
 * Supplies the four course-detail pages and their tab titles. The fragments are created once in
 * the constructor and returned by position. Only the evaluation page receives the course bean.
 */
package com.dalvifen.qinghai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.bean.ScormBean;
import com.dalvifen.qinghai.ui.fragment.DirectoryFragment;
import com.dalvifen.qinghai.ui.fragment.EvaluateFragment;
import com.dalvifen.qinghai.ui.fragment.IntroFragment;
import com.dalvifen.qinghai.ui.fragment.SiwuFragment;

/**
 * 描述：课程详情 viewpager adapter
 **/
public class DetailFragmentPageAdapter extends FragmentPagerAdapter {
    /**
     * This order must match `fragmentArr`: position 2 pairs "评价" with `EvaluateFragment`.
     */
    private String[] titleArr = {"简介", "目录", "评价", "思悟"};
    private Fragment[] fragmentArr;

    public DetailFragmentPageAdapter(FragmentManager fragmentManager, CourseBean courseBean, ScormBean scormBean) {
        super(fragmentManager);

        fragmentArr = new Fragment[]{
                new IntroFragment(),
                new DirectoryFragment(),
                new EvaluateFragment(courseBean),
                new SiwuFragment()
        };
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentArr[position];
    }

    @Override
    public int getCount() {
        // The count comes from the fragment array, and `titleArr` must have at least as many
        // entries.
        return fragmentArr.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleArr[position];
    }
}
