/*
 * Shows a bottom sheet with two swipeable tabs of background images and reports the one the user
 * taps through OnImageSelectListener. The first tab lists a built-in gallery, and the second lists
 * file names kept in the settings' image list. Picking new custom images opens the Matisse picker,
 * copies each chosen file into the "bg" folder under the app image directory, and saves only the
 * file names. The static helpers at the end turn those names back into full paths, and the same
 * folder is used to load, add and delete images.
 */
package wedo.widemouth.note.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jingewenku.abrahamcaijin.commonutil.FileUtils;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.ImageAdapter;
import wedo.widemouth.note.adapter.WedoImageAdapter;
import wedo.widemouth.note.svg.GlideApp;
import wedo.widemouth.note.ui.widget.ExpandBottomSheetDialog;
import wedo.widemouth.note.ui.widget.tablayout.DachshundTabLayout;
import wedo.widemouth.note.ui.widget.tablayout.indicators.DachshundIndicator;
import wedo.widemouth.note.util.FileUtil;
import wedo.widemouth.note.util.PermissionUtil;
import wedo.widemouth.note.util.RecordUtil;

/**
 * 背景选择对话框
 */
public class BackGroundDialogFragment extends BottomSheetDialogFragment {

    /**
     * Callback for the chosen background; from the custom tab it receives the stored file name,
     * not a full path, so callers resolve it with getBgImagePath.
     */
    public interface OnImageSelectListener {
        void onImageSelect(String image);
    }

    @BindView(R.id.tabLayout)
    DachshundTabLayout tabLayout;
    @BindView(R.id.viewPager)
    QMUIViewPager viewPager;
    /**
     * Shared by both tabs' adapters; set only by the one-argument constructor.
     */
    OnImageSelectListener onImageSelectListener;

    public BackGroundDialogFragment(OnImageSelectListener onImageSelectListener) {
        this.onImageSelectListener = onImageSelectListener;
    }

    /**
     * Used by the framework when it recreates the dialog after a configuration change or a process
     * restore. The listener cannot be restored, so such a dialog closes itself in onCreate.
     */
    public BackGroundDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (onImageSelectListener == null) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Passing getTheme() gives the custom dialog the light bottom-sheet style declared below.
        ExpandBottomSheetDialog dialog = new ExpandBottomSheetDialog(getContext(), getTheme());
        dialog.setHeight(0.7f, 0.9f);
        return dialog;
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetLightStyle;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent because the dialog fragment attaches it to the
        // sheet itself.
        View view = inflater.inflate(R.layout.bottom_dialog_background, null, false);
        // Binding must come first: tabLayout and viewPager stay null until ButterKnife fills them.
        ButterKnife.bind(this, view);
        // The adapter is set before setupWithViewPager so the tabs can take their titles from
        // getPageTitle.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setSwipeable(true);
        // With only two pages, a limit of 2 keeps both lists attached, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setAnimatedIndicator(new DachshundIndicator(tabLayout));
        return view;
    }

    /**
     * This field initializer runs when the fragment is constructed, when getContext() is still
     * null, so the page views are built later in getCount.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {

        // Built once, on the first getCount call; index 0 is the built-in gallery and index 1 the
        // custom list.
        View[] views;
        // Tab titles, parallel to views by index.
        String[] groups = {"微度图库", "自定义"};

        @Override
        public int getCount() {
            // Lazy creation: the pager first asks for the count after the adapter is set in
            // onCreateView, when the fragment has a context.
            if (views == null) {
                views = new View[]{new RecyclerView(getContext()) {
                    {
                        setBackgroundColor(QMUIResHelper.getAttrColor(getContext(), R.attr.common_background_color));
                        setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                        setAdapter(new WedoImageAdapter(onImageSelectListener));
                    }
                }, new RecyclerView(getContext()) {
                    {
                        setBackgroundColor(QMUIResHelper.getAttrColor(getContext(), R.attr.common_background_color));
                        setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                        setAdapter(new ImageAdapter<String>(true, RecordUtil.getSetting().getImages()) {

                            @Override
                            protected void onBindImage(ViewHolder holder, String image) {
                                // The list holds bare file names, so each is resolved into the
                                // "bg" folder before Glide loads it.
                                GlideApp.with(holder.itemView).load(getBgImagePath(image)).centerCrop().into((ImageView) holder.itemView);
                            }

                            @Override
                            protected void initImageView(QMUIRadiusImageView imageView) {
                                super.initImageView(imageView);
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            @Override
                            protected void onAddClick(View v) {
                                // Opens the album only once read access to storage has been
                                // granted.
                                PermissionUtil.doPermissionAction(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, "读取存储设备相册", () -> {
                                    getImageFromAlbum();
                                });
                            }

                            void getImageFromAlbum() {
                                // The chain only configures the picker; nothing is launched from
                                // it, and MatisseActivity is started by the intent below.
                                Matisse.from(BackGroundDialogFragment.this)
                                        .choose(MimeType.ofImage(), false)
                                        .countable(true)
                                        .capture(false)//是否使用相机
                                        .captureStrategy(new CaptureStrategy(true, "wedo.widemouth.note.fileprovider", "test"))//使用相机
                                        .maxSelectable(10)//最多选多少个
                                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//方向仅为竖方向
                                        .thumbnailScale(0.85f)//缩略图比例
                                        .imageEngine(new GlideEngine())//图片加载引擎
                                        .setOnSelectedListener(new OnSelectedListener() {//接口，监听选择的图片
                                            @Override
                                            public void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList) {

                                            }
                                        }).theme(RecordUtil.getSetting().getMatisseThemeStyle())
                                        .showSingleMediaType(true)//视频，图片，gif不可同时选择
                                        .originalEnable(true)//是否允许选择原图
                                        .maxOriginalSize(10)//最大选择多大Mb的图片
                                        .autoHideToolbarOnSingleTap(true)//在Matisse中单击是否隐藏工具栏
                                        .setOnCheckedListener(new OnCheckedListener() {
                                            @Override
                                            public void onCheck(boolean isChecked) {
                                            }
                                        });
                                Intent intent = new Intent(getActivity(), MatisseActivity.class);
                                // Registering on the activity's registry under a fixed key lets
                                // this be done after onCreate, and launch starts the picker at
                                // once.
                                requireActivity().getActivityResultRegistry().register("background_image", new ActivityResultContracts.StartActivityForResult(), (result) -> {
                                    // Null data means the picker was closed without a result, so
                                    // the list is left unchanged.
                                    if (result.getData() == null) {
                                        return;
                                    }
                                    List<String> images = Matisse.obtainPathResult(result.getData());
                                    List<String> list = new ArrayList<>();
                                    if (images == null || images.isEmpty())
                                        return;
                                    // Each picked file is copied, and only its name is kept; for
                                    // example "/sdcard/DCIM/a.jpg" is copied to
                                    // "<imgDir>/bg/a.jpg" and "a.jpg" is added. Two picks with the
                                    // same file name map to the same copy.
                                    for (int i = 0; i < images.size(); i++) {
                                        String image = images.get(i);
                                        image = saveBgImageSrc(image);
                                        list.add(FileUtils.getFileName(image));

                                    }
                                    // The names are added to the shown list and then the settings
                                    // are saved so they persist.
                                    addImages(list);
                                    RecordUtil.getSetting().save();
                                }).launch(intent);

                            }

                            @Override
                            protected void onImageClick(View view, List<String> images, int position) {
                                // Passes the stored file name, not the resolved path.
                                onImageSelectListener.onImageSelect(images.get(position));
                            }

                            @Override
                            protected void onImageLongClick(View view, List<String> images, int position) {
                                super.onImageLongClick(view, images, position);
                                new QMUIDialog.MessageDialogBuilder(getContext())
                                        .setTitle("删除图片")
                                        .setMessage("删除后，图片将被移除自定义")
                                        .addAction("取消", (dialog, index) -> {
                                            dialog.dismiss();
                                        })
                                        .addAction(0, "确认", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, index) -> {
                                            dialog.dismiss();
                                            String image = images.get(position);
                                            remove(image);
                                            RecordUtil.getSetting().save();
                                            FileUtil.deleteFile(getBgImagePath(image));
                                        }).create(R.style.ThemeDialog).show();

                            }
                        });
                    }
                }};
            }
            return views.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The same view instance is reused every time; destroyItem removes it from the
            // container first so it has no parent when it is added again.
            container.addView(views[position], layoutParams);
            return views[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return groups[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, matching what instantiateItem returns.
            return view == object;
        }
    };

    /**
     * 将图片复制到背景图片目录
     *
     * @param src 源图片路径
     * @return 复制后的图片路径
     */
    public static String saveBgImageSrc(String src) {
        // Creates the folder if needed through getBgImageDir and returns the destination path,
        // e.g. "/x/y/a.png" becomes "<imgDir>/bg/a.png".
        String fileUrl = getBgImageDir() + File.separator + FileUtils.getFileName(src);
        FileUtil.copyFile(src, fileUrl);
        return fileUrl;
    }

    /**
     * The folder is created on every call, so callers can write into it at once.
     */
    public static String getBgImageDir() {
        String dirUrl = FileUtil.getImgDir() + File.separator + "bg";
        FileUtil.createFolder(dirUrl, false);
        return dirUrl;
    }

    /**
     * Same folder as getBgImageDir but built with a trailing separator, so appending a stored name
     * such as "a.jpg" gives "<imgDir>/bg/a.jpg".
     */
    public static String getBgImagePath(String fileName) {
        String dirUrl = FileUtil.getImgDir() + File.separator + "bg" + File.separator;
        FileUtil.createFolder(dirUrl, false);
        return dirUrl + fileName;
    }
}
