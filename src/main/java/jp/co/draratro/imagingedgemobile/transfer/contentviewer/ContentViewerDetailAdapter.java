/*
 * PagerAdapter that shows one CustomScaleView page per PhotoFile in its list. Each page's root
 * view is tagged with its scale view, so getItemPosition and setPrimaryItem can reach it directly.
 * One zoom scale and center, set by callers, is applied to every new page and again whenever a
 * page becomes primary, so the zoom carries across swipes. setPhotoList swaps the list and
 * notifies the pager. getItemPosition then finds existing pages by photo ID, so pages whose photo
 * is still listed keep their view and the rest are removed.
 */
package jp.co.draratro.imagingedgemobile.transfer.contentviewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.contentviewer.view.CustomScaleView;

/**
 * コンテンツ画像をページ表示する為のAdapterクラスです。
 */
class ContentViewerDetailAdapter extends PagerAdapter {

    private final LayoutInflater mInflater;

    /** 表示する写真リスト */
    private List<PhotoFile> mPhotoList;
    /** 現在表示しているCustomScaleView */
    private CustomScaleView mLastShownScaleView;
    /** 現在表示している画面のポジション */
    private int mCurrentPosition = -1;
    /** 現在のズーム倍率 */
    private float mScale;
    /** 現在の中心座標 */
    private PointF mCenter;
    /** CustomScaleViewに渡す写真ファイル */
    private PhotoFile mImagePhotoFile;
    /** ビューをスクロール可能か */
    private boolean mIsViewScroll;
    /** CustomScaleViewのコールバック */
    private final CustomScaleView.Callback mCallback;

    /**
     * コンストラクタです。
     *
     * @param activity     呼び出し元Activity
     * @param photoList    表示するリスト
     * @param scale        CustomScaleViewのZoom率の指定
     * @param scrollChange CustomScaleViewのコールバック
     */
    ContentViewerDetailAdapter(Activity activity, List<PhotoFile> photoList, float scale, CustomScaleView.Callback scrollChange) {

        mCallback = scrollChange;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPhotoList = photoList;
        mScale = scale;
        // The center starts as null and is passed to setScaleAndCenterEx as-is until setCenter
        // supplies one.
        mCenter = null;
    }

    @Override
    public int getItemPosition(Object object) {
        View view = (View) object;
        CustomScaleView scaleView = (CustomScaleView) view.getTag();
        // A page whose scale view has a negative ID is always dropped. Otherwise this is a linear
        // search by ID: with list IDs [4, 7, 9], a page showing 7 moves to 1, and a page showing 8
        // gets POSITION_NONE and is removed.
        if (scaleView.getPhotoFileId() < 0) {
            return POSITION_NONE;
        } else {
            for (int index = 0; index < mPhotoList.size(); index++) {
                PhotoFile photoFile = mPhotoList.get(index);
                if (photoFile != null) {
                    if (photoFile.getId() == scaleView.getPhotoFileId()) {
                        return index;
                    }
                }
            }
            return POSITION_NONE;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DebugLogger.d("position : " + position);
        View view = mInflater.inflate(R.layout.content_viewer_page, container, false);
        CustomScaleView scaleView = view.findViewById(R.id.content_photo_item);

        scaleView.setCallback(mCallback);
        // The image file and the scroll flag are read only here, so a change through their setters
        // reaches only pages created afterwards.
        scaleView.setPhotoFile(mPhotoList.get(position), mImagePhotoFile, mIsViewScroll);
        // Both the zoom limit and the double-tap zoom are 10x, and the double-tap animation takes
        // 100 ms.
        scaleView.setMaxScaleEx(10.0f);
        scaleView.setDoubleTapZoomScaleEx(10.0f);
        scaleView.setDoubleTapZoomDuration(100);
        scaleView.setScaleAndCenterEx(mScale, mCenter);
        // The tag is what getItemPosition and setPrimaryItem cast back to a CustomScaleView, so
        // every page must be tagged here.
        view.setTag(scaleView);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        CustomScaleView scaleView = view.findViewById(R.id.content_photo_item);
        // The scale view is recycled before its page leaves the container.
        scaleView.recycle();
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return mPhotoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page's root view as the key object, so identity of view and
        // key is the whole test.
        return view.equals(o);
    }

    /**
     * 現在のページを設定します。
     *
     * @param container カレントのビュー
     * @param position  カレントのポジション
     * @param object    このAdapterに関連付けられたオブジェクト
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        DebugLogger.d(position + "");
        // A null object only forwards to the superclass and leaves the current page and zoom
        // unchanged.
        if (object == null) {
            DebugLogger.w("object is null");
            super.setPrimaryItem(container, position, null);
            return;
        }

        // A repeat of the same position is only logged; the adjustment and zoom below are applied
        // again.
        if (mCurrentPosition == position) {
            DebugLogger.w("images are same");
        }

        // 現在のCustomScaleViewとポジションの更新
        mLastShownScaleView = (CustomScaleView) ((View) object).getTag();
        mLastShownScaleView.updateAdjustment();
        mCurrentPosition = position;

        // 表示ズームの変更
        mLastShownScaleView.setScaleAndCenterEx(mScale, mCenter);

        super.setPrimaryItem(container, position, object);
    }

    /**
     * 画像のリストを設定します。
     *
     * @param list 写真リスト
     */
    void setPhotoList(List<PhotoFile> list) {
        mPhotoList = list;
        // Reset so the next setPrimaryItem call is not taken as a repeat of the old position.
        mCurrentPosition = -1;
        // The pager then calls getItemPosition for each live page to keep, move or destroy it.
        super.notifyDataSetChanged();
    }

    /**
     * ズームのスケール(倍率)を取得します。
     *
     * @return ズームのスケール(倍率)
     */
    float getScale() {
        return mScale;
    }

    /**
     * ズームのスケール(倍率)を設定します。
     *
     * @param scale ズームのスケール(倍率)
     */
    void setScale(float scale) {
        mScale = scale;
    }

    /**
     * 中心点座標を取得します。
     *
     * @return 中心点座標
     */
    public PointF getCenter() {
        return mCenter;
    }

    /**
     * 中心点座標を設定します。
     *
     * @param center 中心点座標
     */
    public void setCenter(PointF center) {
        mCenter = center;
    }

    public void setImagePhotoFile(PhotoFile imagePhotoFile) {
        mImagePhotoFile = imagePhotoFile;
    }

    public void setIsViewScroll(boolean isViewScroll) {
        mIsViewScroll = isViewScroll;
    }

    public void confirmErrorImage() {
        // mLastShownScaleView is set only in setPrimaryItem, so this needs a page to have become
        // primary first.
        mLastShownScaleView.confirmErrorImage();
    }
}
