/*
 * Shows the playground screen: a collapsing header with a name and photo, a title bar that names
 * the current child or class, and a two-tab pager of PracticeFragment lists, the first a school
 * album and the second the user's own posts. Parents pick among their children and, when a child
 * has several schools, among those schools; other users pick among their lessons. Each pick
 * updates the global User selection, redraws the header and calls reLoad on the album fragment
 * kept in practiceFragment1, which setupViewPager assigns during initView. schoolIndex remembers
 * the chosen school between reloads, and getSchoolId both turns it into an id and rewrites the
 * school label.
 */
package com.dormeno.main.playground;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.SchoolInfo;
import com.bean.User;
import com.blankj.utilcode.util.StringUtils;
import com.dormeno.common.base.BaseFragment;
import com.dormeno.common.base.BaseMain;
import com.dormeno.common.utils.Click;
import com.dormeno.common.utils.GlideUtils;
import com.dormeno.common.view.AppBarStateChangeListener;
import com.dormeno.common.view.PagerSlidingTabStrip;
import com.dormeno.common.view.PopUp.LessonMenu;
import com.dormeno.common.view.PopUp.PopUpMenu;
import com.dormeno.common.view.PopUp.SchoolMenu;
import com.dormeno.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 操场
 */
public class PlaygroundFragment extends BaseFragment {
    private View titleBar;
    private View titleBarRight;
    private TextView titleBarLeft;
    private TextView playgroundSchool;
    private View moreSchool;
    private TextView nameTv;
    private ImageView headIv;
    /**
     * Position in the current child's class list of the school being shown; it is set to 0 when
     * the child changes and reused when the fragment is shown again.
     */
    private int schoolIndex=0;
    /**
     * The album tab (list type 0), kept so that header changes can call reLoad on it; the second
     * tab is not kept.
     */
    private PracticeFragment practiceFragment1;

    @Override
    protected int loadViewLayout() {
        return R.layout.fragment_playground;
    }

    @Override
    protected boolean isUseBaseTitleBar() {
        // The layout supplies its own title bar (title_bar_root_layout), so the base title bar is
        // turned off.
        return false;
    }

    @Override
    protected void initView(View rootView) {
        titleBar = rootView.findViewById(R.id.title_bar_root_layout);
        titleBarRight = rootView.findViewById(R.id.btn_titile_bar_right);
        titleBarLeft = (TextView) rootView.findViewById(R.id.tv_titile_bar_left);
        playgroundSchool = (TextView) rootView.findViewById(R.id.playground_school);
        moreSchool = rootView.findViewById(R.id.more_school);
        headIv = (ImageView) rootView.findViewById(R.id.playground_head);
        nameTv = (TextView) rootView.findViewById(R.id.playground_name);
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapse_toolbar);
        // Turns off the collapsing toolbar's own title so that it draws no text over the custom
        // header.
        collapsingToolbar.setTitleEnabled(false);
        AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                } else {
                    //中间状态
                }
            }
        });
        // Building the pager here assigns practiceFragment1 before any of the click handlers below
        // can run and reload it.
        setupViewPager(rootView);
        /**
         * 发布贴子
         */
        rootView.findViewById(R.id.release_post).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A parent needs at least one bound child before posting; other users go straight
                // on to the post screen.
                if (User.isPatriarch()){
                    if(!User.hasStudents()){
                        showErrorTip("请先绑定孩子才可以发表");
                        return;
                    }
                }
                Intent intent=new Intent(getActivity(), ReleasePostsActivity.class);
                // The classID extra holds a school id. For a parent it is the school at
                // schoolIndex for the current child, and getSchoolId also refreshes the label. For
                // a user with lessons it is the current lesson's school, and a user with neither
                // sends no extra.
                if (User.isPatriarch()){
                   int schoolId=getSchoolId(schoolIndex);
                    intent.putExtra("classID",schoolId);
                }else if(User.hasLessons()) {
                    intent.putExtra("classID",User.getLesson().getSchoolId());
                }
                startActivity(intent);
            }
        }));
        /**
         * 选择学校
         */
        rootView.findViewById(R.id.more_school_group).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when the current child has two or more schools; with none
                // or one there is nothing to choose.
                if(!User.hasStudents()||User.getStudent().getClasses().size()<=1){
                    return;
                }
                SchoolMenu popUpMenu = new SchoolMenu(getActivity(), User.getStudent().getClasses(), playgroundSchool.getText().toString(), new SchoolMenu.PopUpMenuClickListener() {
                    @Override
                    public void onClick(int index) {
                        // Stores the pick so that later reloads, including the one in
                        // onHiddenChanged, stay on this school. getSchoolId then sets the label
                        // and gives the id for the reload.
                        schoolIndex=index;
                        if (practiceFragment1 != null) {
                                    practiceFragment1.reLoad(getSchoolId(index));
                              }
                    }
                });
                popUpMenu.showPopupWindow(rootView.findViewById(R.id.more_school_group));
            }
        }));
    }

    @Override
    protected void initListener() {
        titleBarRight.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parents switch between their children; everyone else switches between their
                // lessons.
                if (User.isPatriarch()) {
                    PopUpMenu popUpMenu = new PopUpMenu(getActivity(), User.getStudents(), User.getCurrentStudents(), new PopUpMenu.PopUpMenuClickListener() {
                        @Override
                        public void onClick(int index) {
                            // The global current student changes first, because every later
                            // User.getStudent() call in this handler reads the newly chosen child.
                            User.setCurrentStudents(index);
                            //更换孩子
                            setHeadInfo(User.getStudent().getUsername() + "的" + (StringUtils.isEmpty(User.getStudent().getRelation()) ? "家长" : User.getStudent().getRelation()),
                                    User.getUserBean().getPhotoUrl());
                            titleBarLeft.setText(User.getStudent().getUsername());
                            //新孩子从第一个学校开始
                            schoolIndex=0;
                            //刷新Page
                            if (practiceFragment1 != null) {
                                // Reloads with the new child's first school; getSchoolId(0) also
                                // resets the school label and the visibility of the more-school
                                // arrow.
                                practiceFragment1.reLoad(getSchoolId(0));
                            }
                        }
                    });
                    popUpMenu.showPopupWindow(titleBar);
                } else {
                    LessonMenu popUpMenu = new LessonMenu(getActivity(), User.getLessons(), User.getCurrentLessons(), new LessonMenu.PopUpMenuClickListener() {
                        @Override
                        public void onClick(int index) {
                            // Changes the global current lesson first, so the getLesson() calls
                            // below read the chosen class.
                            User.setCurrentLessons(index);
                            //更换班级
                            setHeadInfo(User.getUserBean().getUsername(), User.getUserBean().getPhotoUrl());
                            titleBarLeft.setText(User.getLesson().getGradeName() + User.getLesson().getClassName());
                            //刷新Page
                            if (practiceFragment1 != null) {
                                // Teachers reload with 0 instead of a school id, and because
                                // getSchoolId is not called the school label is left unchanged.
                                practiceFragment1.reLoad(0);
                            }
                        }
                    });
                    popUpMenu.showPopupWindow(titleBar);
                }
            }
        }));
    }

    /**
     * Sets the header name and hands the photo url to GlideUtils to load into headIv.
     */
    private void setHeadInfo(String name, String url) {
        nameTv.setText(name);
        GlideUtils.showHead(getContext(),url, headIv);
    }

    /**
     * Turns a position in the current child's class list into a school id and, as a side effect,
     * sets the school label. The more-school arrow is shown only when there are several schools.
     * Returns -1 when the user has no students. With a single school the index is ignored and
     * entry 0 is used. With several, the index must be in range: for classes [s1, s2] and index 1
     * the label shows s2's name and s2's id is returned.
     */
    private int getSchoolId(int index) {
        int theSchoolId=-1;
        if (User.hasStudents()) {
            //更换学校
            if (User.getStudent().getClasses().size() == 1) {
                //只有一个学校
                moreSchool.setVisibility(View.GONE);
                playgroundSchool.setText(User.getStudent().getClasses().get(0).getSchoolName());
                theSchoolId=User.getStudent().getClasses().get(0).getSchoolId();
            } else {
                //显示多学校
                moreSchool.setVisibility(View.VISIBLE);
                playgroundSchool.setText(User.getStudent().getClasses().get(index).getSchoolName());
                theSchoolId=User.getStudent().getClasses().get(index).getSchoolId();
            }
        }
        return theSchoolId;
    }

    @Override
    protected void initLocalData() {
        //加载本地数据
        if (User.isPatriarch()) {
            // For a parent with children the switch button is shown only when there is more than
            // one child. getSchoolId(0) runs here only for its label and arrow side effects: its
            // id is dropped and nothing is reloaded.
            if (User.hasStudents()) {
                if (User.getStudents().size() > 1) {
                    titleBarRight.setVisibility(View.VISIBLE);
                }
                playgroundSchool.setVisibility(View.VISIBLE);
                getSchoolId(0);
                titleBarLeft.setText(User.getStudent().getUsername());
                // The name line is the child's name, then 的, then the relation, with 家长 used when
                // the relation is empty. For example, child A with no relation shows "A的家长". The
                // photo is still the logged-in user's.
                setHeadInfo(User.getStudent().getUsername() + "的" + (StringUtils.isEmpty(User.getStudent().getRelation()) ? "家长" : User.getStudent().getRelation()),
                        User.getUserBean().getPhotoUrl());
            } else {
                //无子女
                titleBarLeft.setText("");
                titleBarRight.setVisibility(View.GONE);
                setHeadInfo(User.getUserBean().getUsername(), User.getUserBean().getPhotoUrl());
            }
        } else if(User.hasLessons()) {
            // For a user with lessons the switch button is shown only when there is more than one
            // lesson, and the title is the current grade name followed by the class name.
            if (User.getLessons().size() > 1) {
                //显示多班级
                titleBarRight.setVisibility(View.VISIBLE);
            }
            titleBarLeft.setText(User.getLesson().getGradeName() + User.getLesson().getClassName());
            setHeadInfo(User.getUserBean().getUsername(), User.getUserBean().getPhotoUrl());
        }else {
            // Users who are neither parents with children nor holders of lessons get an empty
            // title, no switch button and their own name and photo.
            titleBarLeft.setText("");
            titleBarRight.setVisibility(View.GONE);
            setHeadInfo(User.getUserBean().getUsername(), User.getUserBean().getPhotoUrl());
        }
    }

    @Override
    protected void visibleHint(boolean visibleHint) {

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the fragment becomes visible and BaseMain reports 1 as its main
        // index; other cases leave the header as it was.
        if(!hidden ){
            if( BaseMain.getInstance().getMainIndex()==1){
                if (User.isPatriarch()) {
                    if (User.hasStudents()) {
                        if (User.getStudents().size() > 1) {
                            //显示多小孩
                            titleBarRight.setVisibility(View.VISIBLE);
                        }
                        titleBarLeft.setText(User.getStudent().getUsername());
                        setHeadInfo(User.getStudent().getUsername() + "的" + (StringUtils.isEmpty(User.getStudent().getRelation()) ? "家长" : User.getStudent().getRelation()),
                                User.getUserBean().getPhotoUrl());
                        //刷新Page
                        if (practiceFragment1 != null) {
                            // Reuses schoolIndex, so showing the fragment again keeps the school
                            // picked earlier.
                            practiceFragment1.reLoad(getSchoolId(schoolIndex));
                        }
                    } else {
                        //无子女
                        titleBarLeft.setText("");
                        titleBarRight.setVisibility(View.GONE);
                        setHeadInfo(User.getUserBean().getUsername(), User.getUserBean().getPhotoUrl());
                        if (practiceFragment1 != null) {
                            // With no students getSchoolId returns -1, so the album reloads with
                            // -1.
                            practiceFragment1.reLoad(getSchoolId(schoolIndex));
                        }

                    }
                } else if (User.hasLessons()){
                    if (User.getLessons().size() > 1) {
                        //显示多班级
                        titleBarRight.setVisibility(View.VISIBLE);
                    }
                    titleBarLeft.setText(User.getLesson().getGradeName() + User.getLesson().getClassName());
                    setHeadInfo(User.getUserBean().getUsername(), User.getUserBean().getPhotoUrl());
                    //刷新Page
                    if (practiceFragment1 != null) {
                        // Here reLoad gets whatever getSchoolId returns for schoolIndex, which is
                        // -1 when the user has no students.
                        practiceFragment1.reLoad(getSchoolId(schoolIndex));
                    }
                }else {
                    //获取不到信息
                    titleBarLeft.setText("");
                    titleBarRight.setVisibility(View.GONE);
                    setHeadInfo(User.getUserBean().getUsername(), User.getUserBean().getPhotoUrl());
                    //刷新Page
                    if (practiceFragment1 != null) {
                        practiceFragment1.reLoad(getSchoolId(schoolIndex));
                    }
                }

            }
        }
    }


    /**
     * Keeps fragments and titles in two parallel lists filled by addFrag. Each call appends to
     * both lists, so a position picks the matching pair. The class is static and holds no
     * reference to the outer fragment.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for an item only when it has no fragment for that position
            // yet.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private void setupViewPager(View rootView) {
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        // The child fragment manager nests the tab fragments inside this fragment's lifecycle.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        practiceFragment1 = new PracticeFragment();
        // Type 0 is the school album tab and type 1 the user's own posts, matching the titles
        // added below.
        practiceFragment1.setListType(0);

        PracticeFragment practiceFragment2 = new PracticeFragment();
        practiceFragment2.setListType(1);

        adapter.addFrag(practiceFragment1, "学校相册");
        adapter.addFrag(practiceFragment2,"我发布的");

        viewPager.setAdapter(adapter);
        PagerSlidingTabStrip tabLayout = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        // The strip binds to the pager only after the adapter is set, so the pager already has
        // both pages and their titles.
        tabLayout.setViewPager(viewPager);
        tabLayout.setShouldExpand(true);
        tabLayout.setSelectedTextColorResource(R.color.button_e_text);
        // Passes 30 as a raw size, while setTabsValue first converts 15sp to pixels.
        tabLayout.setTextSize(30);
    }

    /**
     * Styles the strip with a white indicator and white selected text. Sizes are converted to
     * pixels through the display metrics: at density 2 the 2.5dp indicator becomes 5px and the 1dp
     * underline 2px.
     */
    private void setTabsValue(PagerSlidingTabStrip pagerSlidingTabStrip) {
        // 获取屏幕的显示参数
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 设置Tab底部线的高度
        pagerSlidingTabStrip.setIndicatorHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, dm));
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.white);
        pagerSlidingTabStrip.setIndicatorinFollowerTv(false);
        pagerSlidingTabStrip.setMsgToastPager(true);
        // 设置Tab标题文字的大小
        pagerSlidingTabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, dm));
        pagerSlidingTabStrip.setSelectedTextColorResource(R.color.white);
        pagerSlidingTabStrip.setUnderlineHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, dm));
        pagerSlidingTabStrip.setTabBackground(0);
        // 设置Tab是自动填充满屏幕的
        pagerSlidingTabStrip.setShouldExpand(true);
    }
}
