/*
 * Supplies a ViewPager with four fixed pages. Each page is inflated from its own layout and holds
 * a GridView of teacher entries built in memory, not from the data given to the constructor. The
 * pager calls instantiateItem to build a page: it inflates the layout, fills a nine-entry list,
 * binds the list through a MyGridAdapter, adds the page to the container and records it by
 * position. destroyItem later uses that record to detach the same view. The list, grid and grid
 * adapter fields are overwritten on every page build, so they refer to the page built last, not to
 * the page on screen.
 */
package com.pelvano.student.mobile.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelvano.libs.ucpaas.common.JsonMap;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.entity.TeacherInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTeacherAdapter extends PagerAdapter {
    /**
     * Page views keyed by pager position. instantiateItem fills this map and destroyItem reads it,
     * so a position must be instantiated before it is destroyed. Rebuilding a position replaces
     * its earlier entry.
     */
    private Map<Integer, View> views = new HashMap<Integer, View>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Template entries that are reassigned whenever a page is built; page 3 creates all three
     * afresh.
     */
    private TeacherInfoModel firstModel, secondModel, thirdModel;
    /**
     * Shared with gridView and adapter below: each build overwrites all three, and earlier pages
     * keep their own instances through their grids.
     */
    private List<TeacherInfoModel> teacherInfoModels;
    private MyGridAdapter adapter;
    private GridView gridView;
    MyTeacherViewPageCallBack callBack;
    private List<JsonMap<String,Object>> list_subject_servlet;
    /**
     * Leaves callBack and list_subject_servlet null; only the inflater and context are set.
     */
    public MyTeacherAdapter(Context context){
        inflater=LayoutInflater.from(context);
        this.context=context;
    }
    /**
     * Keeps the callback and the subject list by reference, without copying them.
     */
    public MyTeacherAdapter(Context context, MyTeacherViewPageCallBack callBack,List<JsonMap<String,Object>> data){
        inflater=LayoutInflater.from(context);
        this.context=context;
        this.callBack=callBack;
        list_subject_servlet=data;
    }

    /**
     * instantiateItem returns the page view itself as its key object, so an identity comparison is
     * enough to match a child view to its page.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view== object;
    }
    /**
     * Fixed at four, matching cases 0 to 3 in instantiateItem. The constructor data does not
     * change the count.
     */
    @Override
    public int getCount() {
        return 4;
    }
    /**
     * Detaches the view stored for this position. The map entry stays until the position is
     * instantiated again and overwritten.
     */
    @Override
    public void destroyItem(View container, int position, Object obj) {
        ((ViewPager)container).removeView(views.get(position));
    }
    /**
     * Uses the older View-based container signature, so the container is cast to ViewPager. Pages
     * 0 to 2 each repeat one model nine times, while page 3 cycles through three models.
     */
    @Override
    public Object
    instantiateItem(View container, int position) {
        View view = null;
        switch (position) {
            case 0:
                view = inflater.inflate(R.layout.my_teacher_first, null);
                // A new list for each page, so the grid adapters of earlier pages keep their own
                // lists even though this field is reassigned.
                teacherInfoModels = new ArrayList<TeacherInfoModel>();
                firstModel = new TeacherInfoModel();
                firstModel.setNameCn("滑板鞋");
                firstModel.setImgUrl("http://img1.touxiang.cn/uploads/20120509/09-014416_603.jpg");
                firstModel.setState(0);
                // The same instance is added nine times, so all nine cells share one object; a
                // change made through one cell shows in every cell of this page.
                teacherInfoModels.add(firstModel);
                teacherInfoModels.add(firstModel);
                teacherInfoModels.add(firstModel);
                teacherInfoModels.add(firstModel);
                teacherInfoModels.add(firstModel);
                teacherInfoModels.add(firstModel);
                teacherInfoModels.add(firstModel);
                teacherInfoModels.add(firstModel);
                teacherInfoModels.add(firstModel);
                // The grid is looked up inside the newly inflated page, so each of the four
                // layouts must contain a view with this id; otherwise setAdapter is called on
                // null.
                gridView = (GridView) view.findViewById(R.id.main_menu_grid_view);
                adapter = new MyGridAdapter(context, teacherInfoModels);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    }
                });
                break;
            case 1:
                view = inflater.inflate(R.layout.my_teacher_second, null);
                teacherInfoModels = new ArrayList<TeacherInfoModel>();
                secondModel = new TeacherInfoModel();
                secondModel.setNameCn("小苹果");
                secondModel.setImgUrl("http://99touxiang.com/public/upload/nvsheng/33/16-083608_342.jpg");
                // The state value is 0, 1 and 2 on pages 0, 1 and 2, which lets the grid adapter
                // tell the pages' entries apart.
                secondModel.setState(1);
                teacherInfoModels.add(secondModel);
                teacherInfoModels.add(secondModel);
                teacherInfoModels.add(secondModel);
                teacherInfoModels.add(secondModel);
                teacherInfoModels.add(secondModel);
                teacherInfoModels.add(secondModel);
                teacherInfoModels.add(secondModel);
                teacherInfoModels.add(secondModel);
                teacherInfoModels.add(secondModel);
                gridView = (GridView) view.findViewById(R.id.main_menu_grid_view);
                adapter = new MyGridAdapter(context, teacherInfoModels);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only the first cell (position 0) reacts, by showing a Yes/No dialog.
                        // Every other cell falls to the default branch and does nothing.
                        switch (position) {
                            case 0:
                                // The builder uses the adapter's stored context, which must be
                                // able to host a dialog window, such as an Activity.
                                new AlertDialog.Builder(context)
                                        .setTitle("Question")
                                        .setMessage("0")
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                            }
                                        })
                                        .show();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case 2:
                view = inflater.inflate(R.layout.my_teacher_third, null);
                teacherInfoModels = new ArrayList<TeacherInfoModel>();
                thirdModel = new TeacherInfoModel();
                thirdModel.setNameCn("挖掘机");
                thirdModel.setImgUrl("http://img1.touxiang.cn/uploads/20120509/09-014416_603.jpg");
                // Same build steps as page 1, with state 2 on the repeated entry.
                thirdModel.setState(2);
                teacherInfoModels.add(thirdModel);
                teacherInfoModels.add(thirdModel);
                teacherInfoModels.add(thirdModel);
                teacherInfoModels.add(thirdModel);
                teacherInfoModels.add(thirdModel);
                teacherInfoModels.add(thirdModel);
                teacherInfoModels.add(thirdModel);
                teacherInfoModels.add(thirdModel);
                teacherInfoModels.add(thirdModel);
                gridView = (GridView) view.findViewById(R.id.main_menu_grid_view);
                adapter = new MyGridAdapter(context, teacherInfoModels);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Same click handling as page 1: only cell 0 opens the dialog.
                        switch (position) {
                            case 0:
                                new AlertDialog.Builder(context)
                                        .setTitle("Question")
                                        .setMessage("0")
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                            }
                                        })
                                        .show();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case 3:
                view = inflater.inflate(R.layout.my_teacher_forth, null);
                teacherInfoModels = new ArrayList<TeacherInfoModel>();
                // Reassigns all three template fields, so after this page is built they no longer
                // point at the instances used by earlier pages.
                firstModel = new TeacherInfoModel();
                firstModel.setNameCn("滑板鞋");
                firstModel.setImgUrl("http://img1.touxiang.cn/uploads/20120509/09-014416_603.jpg");
                firstModel.setState(0);
                secondModel = new TeacherInfoModel();
                secondModel.setNameCn("小苹果");
                secondModel.setImgUrl("http://99touxiang.com/public/upload/nvsheng/33/16-083608_342.jpg");
                secondModel.setState(1);
                thirdModel = new TeacherInfoModel();
                thirdModel.setNameCn("挖掘机");
                thirdModel.setImgUrl("http://99touxiang.com/public/upload/nvsheng/33/16-083608_342.jpg");
                thirdModel.setState(2);
                // The three models are added in turn, three times over, so grid position p shows
                // model p % 3. Positions 0, 3 and 6 get the state-0 entry, 1, 4 and 7 the state-1
                // entry, and 2, 5 and 8 the state-2 entry.
                teacherInfoModels.add(firstModel);
                teacherInfoModels.add(secondModel);
                teacherInfoModels.add(thirdModel);
                teacherInfoModels.add(firstModel);
                teacherInfoModels.add(secondModel);
                teacherInfoModels.add(thirdModel);
                teacherInfoModels.add(firstModel);
                teacherInfoModels.add(secondModel);
                teacherInfoModels.add(thirdModel);
                gridView = (GridView) view.findViewById(R.id.main_menu_grid_view);
                adapter = new MyGridAdapter(context, teacherInfoModels);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // As on the other pages, only position 0 responds; here that cell holds
                        // the state-0 entry.
                        switch (position) {
                            case 0:
                                new AlertDialog.Builder(context)
                                        .setTitle("Question")
                                        .setMessage("0")
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                            }
                                        })
                                        .show();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            default:
                break;
        }
        ((ViewPager)container).addView(view);
        // Recorded so that destroyItem can find the same view for this position later.
        views.put(position, view);
        return view;
    }

    /**
     * Callback taking a teacher state and a code string. An implementation is supplied through the
     * three-argument constructor.
     */
    public interface MyTeacherViewPageCallBack {
        public void onClickCallBack(int state, String code);
    }
}
