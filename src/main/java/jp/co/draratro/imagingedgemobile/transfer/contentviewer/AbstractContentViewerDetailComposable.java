/*
 * Shared base for the photo detail screen's composables. On start it looks up the screen's views
 * by id. On each resume it refills an ordered list of photo IDs from the PhotoFileObserver
 * singleton, taking only protected photos when the flag given at construction is set. Position
 * lookups, page turning and the menu button states all work from that ID list, while the ID of the
 * photo on screen is read from and written to the hosting ContentViewerDetailActivity. onStart has
 * to run before any method that touches a view, and onDestroy clears the ID list and sets it to
 * null.
 */
package jp.co.draratro.imagingedgemobile.transfer.contentviewer;

import android.util.LongSparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.contentviewer.view.HackyViewPager;

public abstract class AbstractContentViewerDetailComposable extends AbstractComposable {

    /**
     * 表示対象写真ファイルIDリスト
     */
    protected List<Long> mPhotoIdList = new ArrayList<>();

    /**
     * The view fields below stay null until onStart assigns them from the activity's layout.
     */
    View mMainView;
    HackyViewPager mViewPager;
    LinearLayout mSubLayer;
    ImageView mProtected;
    ImageView mStatusIcon;
    ImageView mVoiceMemoIcon;
    ImageView mVoiceTextIcon;
    TextView mFileName;
    LinearLayout mC2paLayer;
    ImageView mC2paStateSigIcon;
    ImageView mC2paStateCrIcon;
    RelativeLayout mSlideButtonLayer;
    ImageButton mNextPhotoButton;
    ImageButton mPrevPhotoButton;
    Space mSliderMarginBottom;
    LinearLayout mMenuBar;
    Button mShowImportButton;
    Button mShowIPTCEditButton;
    Button mShowFTPUploadButton;
    Button mShowPhotoEditButton;
    ImageButton mShowOtherMenuButton;

    /**
     * Fixed at construction; updatePhotoList reads it to choose between the protected-only list
     * and the full list.
     */
    final boolean mProtectedFilter;

    /**
     * コンストラクタ
     *
     * @param activity        呼び出し元Activity.
     * @param protectedFilter 保護済み写真だけを表示の場合{@code true}
     */
    AbstractContentViewerDetailComposable(AppCompatActivity activity, boolean protectedFilter) {
        super(activity);
        mProtectedFilter = protectedFilter;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Viewの取得
        mMainView = mActivity.findViewById(R.id.content_main_view);
        mViewPager = mActivity.findViewById(R.id.content_view_pager);
        mSubLayer = mActivity.findViewById(R.id.content_sub_layer);
        mProtected = mActivity.findViewById(R.id.content_viewer_item_protected);
        mStatusIcon = mActivity.findViewById(R.id.content_viewer_item_status);
        mFileName = mActivity.findViewById(R.id.content_viewer_file_name);
        mC2paLayer = mActivity.findViewById(R.id.content_c2pa_layer);
        mC2paStateSigIcon = mActivity.findViewById(R.id.content_c2pa_state_sig);
        mC2paStateCrIcon = mActivity.findViewById(R.id.content_c2pa_state_cr);
        mSlideButtonLayer = mActivity.findViewById(R.id.content_slide_button_layer);
        mNextPhotoButton = mActivity.findViewById(R.id.content_photo_later_btn);
        mPrevPhotoButton = mActivity.findViewById(R.id.content_photo_earlier_btn);
        mSliderMarginBottom = mActivity.findViewById(R.id.content_slide_button_margin_bottom);
        mMenuBar = mActivity.findViewById(R.id.content_menu_bar);
        // The background is set from a color resource loaded as a drawable, each time onStart
        // runs.
        mMenuBar.setBackground(mActivity.getDrawable(R.color.content_viewer_footer_menu_background));
        mShowImportButton = mActivity.findViewById(R.id.menu_import_btn);
        mShowIPTCEditButton = mActivity.findViewById(R.id.menu_iptc_btn);
        mShowFTPUploadButton = mActivity.findViewById(R.id.menu_ftp_btn);
        mShowPhotoEditButton = mActivity.findViewById(R.id.menu_img_edit_btn);
        mShowOtherMenuButton = mActivity.findViewById(R.id.menu_other_btn);
        mVoiceMemoIcon = mActivity.findViewById(R.id.voicememo_icon);
        mVoiceTextIcon = mActivity.findViewById(R.id.content_viewer_item_voice_text_status);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding here means files added or removed while the screen was paused are picked up
        // before it is shown again.
        updatePhotoList();
    }

    @Override
    public void onDestroy() {
        mPhotoIdList.clear();
        mPhotoIdList = null;
        super.onDestroy();
    }

    /**
     * 写真ファイルリスト取得します。
     */
    List<PhotoFile> getPhotoFileList() {
        // Builds an ID lookup from every photo, even under the protected filter, then walks
        // mPhotoIdList in order and keeps only the IDs still found. The result keeps the held
        // order and drops vanished files; for example, held IDs [5, 9, 3] with only 3 and 5 left
        // give [5, 3].
        List<PhotoFile> photoFileList = PhotoFileObserver.getInstance().getAllPhotoFiles(true);

        // Keyed by primitive long, so each lookup below is a binary search over the IDs.
        LongSparseArray<PhotoFile> array = new LongSparseArray<>(photoFileList.size());
        for (PhotoFile photoFile : photoFileList) {
            array.put(photoFile.getId(), photoFile);
        }

        List<PhotoFile> adjustedList = new ArrayList<>(photoFileList.size());
        for (Long id : mPhotoIdList) {
            PhotoFile file = array.get(id);
            if (file != null) {
                adjustedList.add(file);
            }
        }
        return adjustedList;
    }

    /**
     * 指定した{@link PhotoFile}からリスト上の位置を抜き出して返します。
     *
     * @param photoFile 位置を調べたい{@link PhotoFile}
     * @return リスト上の位置.{@code -1}の場合はリスト上に無いことを表す.
     */
    int getIndexOf(PhotoFile photoFile) {
        // A null file, a null list or an empty list all report -1, the same as "not in the list".
        if (photoFile == null || mPhotoIdList == null || mPhotoIdList.isEmpty()) {
            return -1;
        }
        return mPhotoIdList.indexOf(photoFile.getId());
    }

    /**
     * 指定した{@link PhotoFile}からリスト上の位置を抜き出して返します。
     *
     * @param id 位置を調べたい{@link PhotoFile}のid
     * @return リスト上の位置.{@code -1}の場合はリスト上に無いことを表す.
     */
    int getIndexOf(long id) {
        if (mPhotoIdList == null || mPhotoIdList.isEmpty()) {
            return -1;
        }
        // The long argument is boxed to Long, so indexOf compares IDs by value.
        return mPhotoIdList.indexOf(id);
    }

    /**
     * 保持している写真リストを更新します。
     */
    void updatePhotoList() {
        // リストの更新
        mPhotoIdList.clear();
        // Both observer calls receive true, and each photo's ID is appended in the order the
        // observer returns.
        List<PhotoFile> list = mProtectedFilter
                ? PhotoFileObserver.getInstance().getProtectedPhotoFiles(true)
                : PhotoFileObserver.getInstance().getAllPhotoFiles(true);
        for (PhotoFile photoFile : list) {
            mPhotoIdList.add(photoFile.getId());
        }

    }

    /**
     * 指定された写真ファイルIDの{@link PhotoFile}を取得します。
     * この時点でまだ削除されていないか確認します。
     *
     * @param photoFileId 写真ファイルID
     * @return {@link PhotoFile}
     */
    PhotoFile getPhotoFile(long photoFileId) {
        PhotoFile photoFile = PhotoFileObserver.getInstance().getPhotoFile(photoFileId);
        // The observer's existence check runs at call time, so a file deleted since the list was
        // built comes back as null.
        if (!PhotoFileObserver.getInstance().exists(photoFile)) {
            return null;
        }
        return photoFile;
    }

    /**
     * 指定された位置の{@link PhotoFile}を取得します。
     * この時点で削除されていないか確認します。
     *
     * @param position 写真ファイルリスト上の位置
     * @return {@link PhotoFile}
     */
    PhotoFile getPhotoFileByPosition(int position) {
        // Positions at or past the end give null; with three IDs, position 3 returns null.
        if (mPhotoIdList.size() > position) {
            long id = mPhotoIdList.get(position);
            return getPhotoFile(id);
        }
        return null;
    }

    /**
     * 各種ボタン群の有効・無効を設定します。
     *
     * @param photoFile {@link PhotoFile}
     */
    void setShowMenuButton(PhotoFile photoFile) {
        // 選択されている写真ファイルのステータスによって画像編集から実行可能なコマンドを切替
        boolean isLocal = PhotoFileObserver.getInstance().existsInLocalStorage(photoFile);
        // The short-circuit means isJpeg is only asked of local files. Import is enabled only for
        // files not stored locally, FTP upload and the other menu only for local files, and IPTC
        // and photo edit only for local JPEGs.
        boolean isJpeg = isLocal && photoFile.isJpeg();

        // インポートボタンの有効・無効
        setButtonEnabled(mShowImportButton, !isLocal);

        // IPTCボタンの有効・無効
        setButtonEnabled(mShowIPTCEditButton, isJpeg);

        // FTPアップロードボタンの有効・無効
        setButtonEnabled(mShowFTPUploadButton, isLocal);

        // 画像編集ボタンの有効・無効
        setButtonEnabled(mShowPhotoEditButton, isJpeg);

        // その他ボタンの有効・無効
        setButtonEnabled(mShowOtherMenuButton, isLocal);
    }

    /**
     * 現在表示されている画像の写真ファイルIDを取得します。
     *
     * @return 写真ファイルID
     */
    long getCurrentPhotoFileId() {
        // The host activity must be a ContentViewerDetailActivity, otherwise the cast throws
        // ClassCastException.
        return ((ContentViewerDetailActivity) mActivity).getCurrentPhotoFileId();
    }

    /**
     * 現在表示されている画像のPhotoFileを取得します。
     *
     * @return PhotoFile
     */
    PhotoFile getCurrentPhotoFile() {
        // Unlike getPhotoFile, this performs no existence check, so it can return a file that has
        // already been deleted.
        return PhotoFileObserver.getInstance().getPhotoFile(getCurrentPhotoFileId());
    }

    /**
     * 現在表示中の画像のIDを設定します。
     *
     * @param id 画像ファイルのID
     */
    void setCurrentPhotoFileId(long id) {
        ((ContentViewerDetailActivity) mActivity).setCurrentPhotoFileId(id);
    }


    /**
     * MENUボタンのアクティブ/非アクティブを切り替えます.
     *
     * @param button    ボタン
     * @param isEnabled 有効/無効
     */
    private void setButtonEnabled(Button button, boolean isEnabled) {
        button.setEnabled(isEnabled);
        // Text buttons show their state through the text color, switching between the enabled and
        // the disabled footer color resources.
        button.setTextColor(ContextCompat.getColor(mActivity, isEnabled ? R.color.enable_text : R.color.content_viewer_footer_menu_disable_text));
    }

    /**
     * MENUボタンのアクティブ/非アクティブを切り替えます.
     *
     * @param button    ボタン
     * @param isEnabled 有効/無効
     */
    private void setButtonEnabled(ImageButton button, boolean isEnabled) {
        button.setEnabled(isEnabled);
        // Image buttons have no text, so a disabled one is drawn at half opacity instead.
        button.setAlpha(isEnabled ? 1f : 0.5f);
    }

    /**
     * 指定されたオフセット分ページをめくります。
     */
    void changePhoto(int offset) {
        // If the current ID is not in the list, current is -1. For example, with three photos,
        // index 2 and offset +1 give 3, which is out of range, so the page stays at 2. With
        // current at -1, an offset of +1 lands on 0, while -1 gives -2, which falls back to -1.
        int current = getIndexOf(getCurrentPhotoFileId());
        int index = current + offset;
        if (!(mPhotoIdList.size() > index && index >= 0)) {
            // 表示できる以上にめくろうとした場合は現在の位置で維持する
            index = current;
        }
        // Passing false jumps straight to the page without the scrolling animation.
        mViewPager.setCurrentItem(index, false);
    }
}
