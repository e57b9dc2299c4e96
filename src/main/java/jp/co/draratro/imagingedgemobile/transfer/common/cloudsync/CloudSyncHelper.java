/*
 * Builds a sync plan between local records and cloud objects under a container and prefix, then
 * turns each part of that plan into an Rx stream that does the work.
 * createObjectInfoListDownloader fetches and parses the cloud listing and keys it by uuid. It then
 * runs apportioningTask on every LocalObjectInfo, which routes each uuid into one list of a
 * SyncObjectCollection by its EnumObjectSyncStatus and by whether its sync date equals the cloud
 * date. The caller passes those lists to the downloader, uploader and two deleter factories, and
 * the three confirm lists are left to the caller. Every stream delivers on the Android main
 * thread, and a CloudSyncParams implementation supplies the container, prefix, extension, local
 * records and byte conversions.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.cloudsync;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert;
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.DeleteObjectParams;
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.GetObjectInfoListParams;
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.GetObjectParams;
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.PreUploadObjectParams;

/**
 * APIアクセス、マージアルゴリズムなど クラウドのオブジェクトを追加↔更新↔削除を何度でもできる
 */
public class CloudSyncHelper {

    /**
     * クラウドのオブジェクトを取得しマージ同期するする際に必要になるデータ
     */
    static public class SyncObjectCollection {
        /* ハンドラ内でアップロード */
        final private List<Pair<String, Date>> mListUpload = new ArrayList<>();
        /* ハンドラ内でダウンロード */
        final private List<Pair<String, Date>> mListDownload = new ArrayList<>();
        /* ハンドラ内でローカル削除 */
        final private List<Pair<String, Date>> mListDeleteLocal = new ArrayList<>();
        /* ハンドラ内でクラウド削除 */
        final private List<Pair<String, Date>> mListDeleteCloud = new ArrayList<>();
        /* 確認ダイアログを表示(どちらも編集) */
        final private List<Pair<String, Date>> mListConfirmModifyModify = new ArrayList<>();
        /* 確認ダイアログを表示(スマホ編集-クラウド削除) */
        final private List<Pair<String, Date>> mListConfirmModifyDelete = new ArrayList<>();
        /* 確認ダイアログを表示(スマホ削除-クラウド編集) */
        final private List<Pair<String, Date>> mListConfirmDeleteModify = new ArrayList<>();

        /**
         * Each getter hands out the live list, not a copy. The merge in
         * createObjectInfoListDownloader fills the lists through these getters, and the stream
         * factories copy whichever list they are given at call time.
         */
        @NonNull
        public List<Pair<String, Date>> getUploadList() {
            return mListUpload;
        }

        @NonNull
        public List<Pair<String, Date>> getDownloadList() {
            return mListDownload;
        }

        @NonNull
        public List<Pair<String, Date>> getLocalDeleteList() {
            return mListDeleteLocal;
        }

        @NonNull
        public List<Pair<String, Date>> getCloudDeleteList() {
            return mListDeleteCloud;
        }

        @NonNull
        public List<Pair<String, Date>> getConfirmModifyModifyList() {
            return mListConfirmModifyModify;
        }

        @NonNull
        public List<Pair<String, Date>> getConfirmModifyDeleteList() {
            return mListConfirmModifyDelete;
        }

        @NonNull
        public List<Pair<String, Date>> getConfirmDeleteModifyList() {
            return mListConfirmDeleteModify;
        }
    }

    /**
     * 呼び出し元に共通のビジネスロジックを提供したい場合適用するパラメータ
     */
    public interface CloudSyncParams<T> {
        /**
         * ローカルのオブジェクトID一覧を取得します
         *
         * @return オブジェクトID一覧
         */
        @NonNull
        List<LocalObjectInfo> getLocalObjectInfoList();

        /**
         * クラウドの対象コンテナ名を取得します
         *
         * @return コンテナ名
         */
        @NonNull
        String getContainer();

        /**
         * クラウドの対象ファイルのプリフィックス名を取得します
         *
         * @return プリフィックス名
         */
        @NonNull
        String getPrefix();

        /**
         * クラウドの対象ファイルの拡張子を取得します
         *
         * @return 拡張子
         */
        @NonNull
        String getExtension();

        /**
         * UUIDからローカルにあるオブジェクトを取得しバイト配列へ変換します
         *
         * @param uuid ローカルオブジェクトID
         * @return バイト配列へ変換したローカルデータ
         */
        @NonNull
        byte[] convertLocalToCloud(@NonNull String uuid);

        /**
         * バイト配列をローカルオブジェクトへ変換します
         *
         * @param params クラウドのコンテナ名、プリフィックス名、拡張子、IDをもったパラメータクラス
         * @param data   クラウドから取得したオブジェクトのバイト配列
         * @return ローカルのオブジェクト
         */
        @NonNull
        T convertCloudToLocal(@NonNull GetObjectParams params, @NonNull byte[] data);
    }

    /**
     * Gson fills these public fields by matching their names to the JSON keys shown below.
     * last_modified is parsed by the GsonUTCDateAdapter that createCloudObjectInfoList registers,
     * so it is read as UTC with whole-second precision.
     */
    static private class RawCloudObjectInfo {
        /*
        {
            "last_modified" : "2016-09-26T14:06:06.801390",
            "bytes" : 1783,
            "name" : "photo/17285633-469a-49f6-9f3e-8b11219deda5.json",
            "content_type" : "application/octet-stream"
        }
         */
        public Date last_modified;
        public int bytes;
        public String name;
        public String content_type;
    }

    /**
     * ローカルのオブジェクト情報
     */
    static public class LocalObjectInfo {
        /**
         * Must have the same form as CloudObjectInfo.getUuid, because the merge looks up the cloud
         * entry by this value.
         */
        private final String mUuid;
        /**
         * Compared by compareTo against the cloud last-modified date, and only an exact match down
         * to the millisecond counts as unchanged. A value with non-zero milliseconds therefore
         * never equals a cloud date that was parsed to whole seconds.
         */
        private final Date mSyncDate;
        @NonNull
        private final EnumObjectSyncStatus mStatus;

        public LocalObjectInfo(@NonNull String uuid, @NonNull Date syncDate, @NonNull EnumObjectSyncStatus status) {
            this.mUuid = uuid;
            this.mSyncDate = syncDate;
            this.mStatus = status;
        }

        @NonNull
        public String getUuid() {
            return mUuid;
        }

        @NonNull
        public Date getSyncDate() {
            return mSyncDate;
        }

        @NonNull
        public EnumObjectSyncStatus getStatus() {
            return mStatus;
        }
    }

    /**
     * クラウドのオブジェクト情報
     */
    static public class CloudObjectInfo {
        /*
        {
            "name" : "photo/17285633-469a-49f6-9f3e-8b11219deda5.json",
            "bytes" : 1783,
            "last_modified" : "2016-09-26T14:06:06.801390",
            "content_type" : "application/octet-stream"
        }
         */
        private final Date mLastModified;
        private final int mBytes;
        private final String mName;
        private final String mContentType;
        /**
         * Derived from the object name in the constructor. It is the key that toMap uses in the
         * listing pipeline.
         */
        private final String mUuid;

        @NonNull
        public Date getLastModified() {
            return mLastModified;
        }

        @NonNull
        public String getName() {
            return mName;
        }

        public int getBytes() {
            return mBytes;
        }

        @NonNull
        public String getContentType() {
            return mContentType;
        }

        @NonNull
        public String getUuid() {
            return mUuid;
        }

        /**
         * Strips prefix plus slash and dot plus extension from the name. With prefix "photo" and
         * extension "json", the name "photo/abc.json" becomes "abc". rawInfo.name must be
         * non-null, since replace is called on it.
         */
        CloudObjectInfo(RawCloudObjectInfo rawInfo, @NonNull String prefix, @NonNull String extension) {
            mLastModified = rawInfo.last_modified;
            mBytes = rawInfo.bytes;
            mName = rawInfo.name;
            mContentType = rawInfo.content_type;
            /* クラウドの名前からオブジェクトIDに変換 (プリフィックスと拡張子をカット) */
            mUuid = rawInfo.name.replace(prefix + "/", "").replace("." + extension, "");
        }
    }

    /**
     * オブジェクトの同期状態
     */
    public enum EnumObjectSyncStatus {
        /**
         * The ids are the integer form of each status and are mapped back by find. They must stay
         * unique, because find returns the first match.
         */
        SYNCHRONIZED(0), /* 同期済み (クラウドと同期済み、処理完了) */
        MODIFIED(1), /* 編集 (編集処理完了) */
        ADDED(2), /* 追加 (未同期) */
        DELETED(3), /* 削除 (削除処理完了) */
        MODIFIED_NO_CHANGE(4), /* 編集（変更なし） */
        ;

        private final int mId;

        EnumObjectSyncStatus(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }

        /**
         * Statusから該当するインスタンスを取得します
         *
         * @param i Status
         * @return 対応のインスタンス
         */
        @NonNull
        public static EnumObjectSyncStatus find(int i) {
            // Linear scan over the values: find(3) returns DELETED, while an id with no match,
            // such as -1, reaches the Assert call below.
            for (EnumObjectSyncStatus s : EnumObjectSyncStatus.values()) {
                if (s.getId() == i) {
                    return s;
                }
            }
            // If the Assert call returns, an unknown id yields SYNCHRONIZED, which the merge then
            // handles as an already synced record.
            Assert.assertTrue(false, "Object sync status issue. Status is unknown. id: " + i);
            return SYNCHRONIZED;
        }

    }

    /**
     * Only static members are used, and the private constructor blocks instances.
     */
    private CloudSyncHelper() {

    }

    /* task(Singel) : クラウドからbytes一覧を取得 */
    /* subscribe(Single<UuidSet>) : ローカル状態とマージ*/
    static public <T> Single<SyncObjectCollection> createObjectInfoListDownloader(
            @NonNull final String baseUrl,
            @NonNull final CloudSyncParams<T> params) {
        // User id, container, prefix, extension and the local record list are read once, when the
        // Single is built, not when it is subscribed. A later subscription reuses this snapshot.
        final String userId = AuthUtil.getUserId();
        final String container = params.getContainer();
        final String prefix = params.getPrefix();
        final String extension = params.getExtension();
        final List<LocalObjectInfo> localInfoList = params.getLocalObjectInfoList();
        // The listing request runs on an io thread. retry(2) resubscribes the chain on error, so
        // Single.just re-emits the params and the request gets up to three attempts before the
        // error reaches the subscriber. Parsing and merging then run on a computation thread.
        return Single.just(new GetObjectInfoListParams(userId, container, prefix))
                .observeOn(Schedulers.io()) // IO
                .map(
                        NetworkAPI.createGetObjectInfoListFunction(baseUrl)
                )
                .retry(2)
                .observeOn(Schedulers.computation()) // CPU
                .map(
                        new Function<String, List<CloudObjectInfo>>() {

                            // An empty body means there are no cloud objects. The merge then sees
                            // an empty map, and every local record is handled as missing from the
                            // cloud.
                            @Override
                            public List<CloudObjectInfo> apply(@NonNull String body) throws Exception {
                                /* 本文が空の場合は空の情報を返す */
                                return (body.isEmpty()) ? new ArrayList<CloudObjectInfo>()
                                        : createCloudObjectInfoList(body, prefix, extension);

                            }
                        }
                )
                .flatMapObservable(
                        new Function<List<CloudObjectInfo>, ObservableSource<CloudObjectInfo>>() {

                            // Flattening to an Observable lets toMap collect the entries into a
                            // Map keyed by uuid. When two entries share a uuid, the later one
                            // replaces the earlier one.
                            @Override
                            public ObservableSource<CloudObjectInfo> apply(
                                    @NonNull List<CloudObjectInfo> cloudObjectInfoList) throws Exception {
                                return Observable.fromIterable(cloudObjectInfoList);
                            }
                        }
                )
                .toMap(
                        new Function<CloudObjectInfo, String>() {
                            @Override
                            public String apply(@NonNull CloudObjectInfo ucloudObjectInfo) throws Exception {
                                return ucloudObjectInfo.getUuid();
                            }
                        }
                )
                .map(
                        new Function<Map<String, CloudObjectInfo>, SyncObjectCollection>() {
                            // Each local record is routed with its cloud entry, or with null, and
                            // that entry is then removed. This leaves only cloud objects with no
                            // local record for the download loop below. Example: local {a, b} and
                            // cloud {b, c} route a with null and b with its entry, then add c to
                            // the download list.
                            @Override
                            public SyncObjectCollection apply(
                                    @NonNull Map<String, CloudObjectInfo> cloudObjectInfoMap)
                                    throws Exception {
                                final SyncObjectCollection collection = new SyncObjectCollection();

                                // ローカル情報を精査しタスクを割り振り、タスクを処理済みのクラウド情報は削除
                                for (LocalObjectInfo localInfo : localInfoList) {
                                    DebugLogger.d("スマホに存在するレコード: uuid = " + localInfo.getUuid() + ", status = " + localInfo.getStatus());
                                    apportioningTask(localInfo, cloudObjectInfoMap.get(localInfo.getUuid()), collection);
                                    // If the local list holds the same uuid twice, the second
                                    // lookup finds null because of this removal, so that record is
                                    // routed as absent from the cloud.
                                    cloudObjectInfoMap.remove(localInfo.getUuid());
                                }

                                // ローカルにない情報をダウンロードするように割り振る
                                for (CloudObjectInfo info : cloudObjectInfoMap.values()) {
                                    DebugLogger.d("スマホに存在しないレコード : uuid = " + info.getUuid());
                                    // Objects that exist only in the cloud are downloaded, each
                                    // carrying its cloud last-modified date.
                                    collection.getDownloadList().add(new Pair<>(info.getUuid(), info.getLastModified()));
                                }
                                return collection;
                            }

                        }
                )
                .observeOn(AndroidSchedulers.mainThread()); // メインスレッドで返す
    }

    /* subscribe(Observable<Entry>) : 自動的にクラウドからダウンロード */
    static public <T> Observable<T> createObjectDownloader(
            @NonNull final String baseUrl,
            @NonNull final CloudSyncParams<T> params,
            @NonNull List<Pair<String, Date>> downloadList) {
        // Snapshot taken when the Observable is built, as in the listing factory.
        final String userId = AuthUtil.getUserId();
        final String container = params.getContainer();
        final String prefix = params.getPrefix();
        final String extension = params.getExtension();
        // The input list is copied, so changes made to the collection's list after this call do
        // not change what is downloaded. Each pair becomes a GetObjectParams carrying the uuid and
        // the cloud date that the merge recorded.
        return Observable.fromIterable(new ArrayList<>(downloadList))
                .map(
                        new Function<Pair<String, Date>, GetObjectParams>() {


                            @Override
                            public GetObjectParams apply(@NonNull Pair<String, Date> objectId) throws Exception {
                                final String uuid = objectId.first;
                                final Date lastModified = objectId.second;

                                return new GetObjectParams(userId, container, prefix, uuid, extension, lastModified);
                            }
                        }
                )
                .subscribeOn(Schedulers.io()) // IO
                .concatMap(
                        new Function<GetObjectParams, ObservableSource<Pair<GetObjectParams, byte[]>>>() {
                            // concatMap fetches objects one at a time, in list order. retry(2)
                            // covers only this object's fetch and gives it up to three attempts. A
                            // final failure ends the whole stream, and the remaining objects are
                            // not fetched.
                            @Override
                            public ObservableSource<Pair<GetObjectParams, byte[]>> apply(
                                    @NonNull GetObjectParams getObjectParams) throws Exception {
                                return Observable.just(getObjectParams)
                                        .map(NetworkAPI.createGetObjectFunction(baseUrl))
                                        .retry(2);
                            }
                        }
                )
                .subscribeOn(Schedulers.computation()) // CPU
                .map(
                        new Function<Pair<GetObjectParams, byte[]>, T>() {
                            // The caller's convertCloudToLocal turns each fetched body into a
                            // local object, using the params it was fetched with. The result is
                            // emitted as T on the main thread.
                            @Override
                            public T apply(
                                    @NonNull Pair<GetObjectParams, byte[]> paramsSetMapPair)
                                    throws Exception {
                                final GetObjectParams params1 = paramsSetMapPair.first;
                                final byte[] bodyData = paramsSetMapPair.second;
                                return params.convertCloudToLocal(params1, bodyData);
                            }
                        }
                )
                .observeOn(AndroidSchedulers.mainThread()); // メインスレッドで返す
    }

    /* subscribe(Observable<T>) : ローカルからクラウドへアップロード */
    static public <T> Observable<Pair<String, Date>> createObjectUploader(
            @NonNull final String baseUrl,
            @NonNull final CloudSyncParams<T> params,
            @NonNull List<Pair<String, Date>> uploadList) {
        // Snapshot taken at build time, as in the other factories.
        final String userId = AuthUtil.getUserId();
        final String container = params.getContainer();
        final String prefix = params.getPrefix();
        final String extension = params.getExtension();
        // The list is copied at call time. Pairs from the ADDED branch carry a null date, and
        // pairs from the MODIFIED branch carry the cloud date.
        return Observable.fromIterable(new ArrayList<>(uploadList))
                .map(
                        new Function<Pair<String, Date>, PreUploadObjectParams>() {
                            // This map sits before observeOn(io), so convertLocalToCloud converts
                            // each local object on the thread that subscribes, before any network
                            // step runs.
                            @Override
                            public PreUploadObjectParams apply(@NonNull Pair<String, Date> objectId) throws Exception {
                                final String uuid = objectId.first;
                                final Date lastModified = objectId.second;
                                byte[] bytes = params.convertLocalToCloud(uuid);
                                return new PreUploadObjectParams(userId, container, prefix, uuid, extension, lastModified, bytes);
                            }
                        }
                )
                .observeOn(Schedulers.io()) // IO
                .concatMap(
                        new Function<PreUploadObjectParams, ObservableSource<Pair<String, Date>>>() {
                            // Each object goes through three calls in order: pre-upload, upload of
                            // the bytes, then reporting the result. retry(2) resubscribes
                            // Observable.just, so a failure at any step restarts this object from
                            // the pre-upload call, for up to three attempts. concatMap keeps the
                            // objects strictly one after another.
                            @Override
                            public ObservableSource<Pair<String, Date>> apply(
                                    @NonNull PreUploadObjectParams preUploadParams) throws Exception {
                                return Observable.just(preUploadParams)
                                        .map(
                                                /* Upload URLと提供されるデータの取得 */
                                                NetworkAPI.createObjectPreUploadFunction(baseUrl)
                                        )
                                        .map(
                                                /* 実データをアップロード */
                                                NetworkAPI.createObjectUploadFunction()
                                        )
                                        .map(
                                                /* アップロード結果をAPIに送信 */
                                                NetworkAPI.createObjectUploadResultFunction(baseUrl)
                                        )
                                        .retry(2);
                            }
                        }
                )
                .observeOn(AndroidSchedulers.mainThread()); // メインスレッドで返す
    }

    /* ローカルから削除 */
    static public Observable<String> createLocalObjectDeleter(@NonNull List<Pair<String, Date>> deleteLocalList) {

        // No network or storage work happens here: the stream only emits each uuid on the main
        // thread, and the subscriber performs the local deletion. The list is copied at call time.
        return Observable.fromIterable(new ArrayList<>(deleteLocalList))
                .map(
                        new Function<Pair<String, Date>, String>() {
                            @Override
                            public String apply(@NonNull Pair<String, Date> objectId) throws Exception {
                                return objectId.first;
                            }
                        }
                )
                .observeOn(AndroidSchedulers.mainThread());
    }

    /* クラウドから削除 */
    static public <T> Observable<String> createCloudObjectDeleter(
            @NonNull final String baseUrl,
            @NonNull final CloudSyncParams<T> params,
            @NonNull List<Pair<String, Date>> deleteCloudList) {
        // Snapshot taken at build time, as in the other factories.
        final String userId = AuthUtil.getUserId();
        final String container = params.getContainer();
        final String prefix = params.getPrefix();
        final String extension = params.getExtension();

        // Sends one delete request per uuid on an io thread, in list order. Unlike the download
        // and upload streams there is no retry, so the first failing request ends the stream and
        // later uuids are not deleted.
        return Observable.fromIterable(new ArrayList<>(deleteCloudList))
                .map(
                        new Function<Pair<String, Date>, DeleteObjectParams>() {
                            @Override
                            public DeleteObjectParams apply(@NonNull Pair<String, Date> objectId) throws Exception {
                                final String uuid = objectId.first;
                                return new DeleteObjectParams(userId, container, prefix, uuid, extension);
                            }
                        }
                )
                .observeOn(Schedulers.io()) // IO
                .map(NetworkAPI.createDeleteObjectFunction(baseUrl))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * クラウドのオブジェクト一覧取得時の不正情報をフィルタリングし取得します
     *
     * @param cloudData オブジェクト文字列
     * @param prefix    対象のプリフィックス
     * @param extension フィルタする拡張子
     * @return フィルタ後のクラウド情報のリスト
     */
    @NonNull
    public static List<CloudObjectInfo> createCloudObjectInfoList(
            @NonNull String cloudData,
            @NonNull String prefix,
            @NonNull String extension) {
        /* GSONでJSONを変換 */
        /* ex.
        [
         {
          "name" : "photo/17285633-469a-49f6-9f3e-8b11219deda5.json",
          "bytes" : 1783,
          "last_modified" : "2016-09-26T14:06:06.801390",
          "content_type" : "application/octet-stream"
          },
          {
          "name" : "photo/abc-469a-49f6-9f3e-8b11219deda5.json",
          "bytes" : 1783,
          "last_modified" : "2016-09-26T14:06:06.801390",
          "content_type" : "application/octet-stream"
          },
          ...
        ]
         */
        final GsonBuilder builder = new GsonBuilder();
        // The adapter makes Gson read last_modified as a UTC time with whole-second precision.
        builder.registerTypeAdapter(Date.class, new GsonUTCDateAdapter());
        final Gson gson = builder.create();
        // The body must be a single JSON array. Malformed JSON, or a date the adapter rejects,
        // makes fromJson throw, which fails the listing Single. A null result leads to the empty
        // list below.
        final List<RawCloudObjectInfo> rawList = gson.fromJson(cloudData, new TypeToken<Collection<RawCloudObjectInfo>>() {
        }.getType());
        final List<CloudObjectInfo> result;
        if (rawList != null) {
            final int size = rawList.size();
            DebugLogger.d("get Cloud Object Info list : size = " + size);
            result = new ArrayList<>(size);
            // Only names under prefix plus slash are kept. The extension is not checked here and
            // is used only when CloudObjectInfo strips it to get the uuid. With prefix "photo",
            // "photo/x.json" is kept, while "other/x.json" is logged and dropped.
            for (RawCloudObjectInfo info : rawList) {
                /* プリフィックスがつくフォルダ以外はフィルタする */
                if (info.name.startsWith(prefix + "/")) {
                    DebugLogger.d("Cloud Object Info : name = " + info.name);
                    DebugLogger.d("Cloud Object Info : bytes = " + info.bytes);
                    DebugLogger.d("Cloud Object Info : last_modified = " + info.last_modified);
                    DebugLogger.d("Cloud Object Info : content_type = " + info.content_type);
                    result.add(new CloudObjectInfo(info, prefix, extension));
                } else {
                    DebugLogger.d("Other Cloud Object Info : name = " + info.name);
                }
            }
        } else {
            result = new ArrayList<>();
        }

        return result;
    }

    /**
     * ローカルオブジェクトとクラウドオブジェクトの同期状態の割り振りを行います
     * (同期済、編集済、追加済、削除済、編集（変更なし）でそれぞれ割り振り処理を変更する)
     *
     * @param localInfo  ローカルオブジェクト同期情報
     * @param cloudInfo  クラウドオブジェクト情報
     * @param collection 同期状態に相応したコレクション(各タスクへの蓄積)
     */
    public static void apportioningTask(@NonNull LocalObjectInfo localInfo, @Nullable CloudObjectInfo cloudInfo,
                                 @NonNull SyncObjectCollection collection) {
        // Dispatches on the local status. Each handler either compares the local sync date with
        // the cloud date, or treats a null cloudInfo as absent from the cloud, and adds the uuid
        // to at most one list.
        switch (localInfo.getStatus()) {
            case SYNCHRONIZED:
                apportioningSynchronizedTask(localInfo, cloudInfo, collection);
                break;
            case MODIFIED:
                apportioningModifiedTask(localInfo, cloudInfo, collection);
                break;
            case ADDED:
                apportioningAddedTask(localInfo, cloudInfo, collection);
                break;
            case DELETED:
                apportioningDeletedTask(localInfo, cloudInfo, collection);
                break;
            case MODIFIED_NO_CHANGE:
                apportioningModifiedNoChangeTask(localInfo, cloudInfo, collection);
                break;
            default:
                DebugLogger.w("ありえない同期ステータス : uuid = " + localInfo.getUuid() + ", status = " + localInfo.getStatus());
                break;
        }
    }

    /**
     * 同期済みオブジェクトと、クラウドオブジェクトを使って、同期状態の割り振り処理を行う
     *
     * @param localInfo  同期済のローカルオブジェクト
     * @param cloudInfo  クラウドオブジェクト
     * @param collection 同期状態に相応したコレクション(各タスクへの蓄積)
     */
    static private void apportioningSynchronizedTask(@NonNull LocalObjectInfo localInfo, @Nullable CloudObjectInfo cloudInfo,
                                                     @NonNull SyncObjectCollection collection) {
        /* クラウドにデータが存在したらスマホと比較判定し、差異があれば同期タスクを追加 */
        final String uuid = localInfo.getUuid();
        // Synced record: equal dates mean there is nothing to do. A different cloud date means the
        // cloud copy changed, so the object is downloaded. Absence from the cloud means it was
        // removed there, so it is deleted locally.
        if (cloudInfo != null) {
            // compareTo returns 0 only for identical millisecond values. The sign is not used, so
            // an older cloud date also counts as a difference.
            final int diff = localInfo.getSyncDate().compareTo(cloudInfo.getLastModified());
            final Pair<String, Date> target = new Pair<>(uuid, cloudInfo.getLastModified());
            if (diff == 0) {
                DebugLogger.d("同期済み、日時がスマホと同じ : uuid = " + uuid);
            } else {
                DebugLogger.d("同期済み、日時がスマホと違う : uuid = " + uuid);
                DebugLogger.d("同期済み、日時がスマホと違う : スマホ同期日時 = " + localInfo.getSyncDate());
                DebugLogger.d("同期済み、日時がスマホと違う : クラウド同期日時 = " + cloudInfo.getLastModified());
                /* 同期済(スマホ同期とクラウド同期の日時が違う)の場合はダウンロード対象に入れる */
                collection.getDownloadList().add(target);
            }
        } else {
            DebugLogger.d("同期済み、クラウドに存在しない : uuid = " + uuid);
            // The date is null because no cloud date exists.
            collection.getLocalDeleteList().add(new Pair<>(uuid, null));
        }
    }

    /**
     * 編集済みオブジェクトと、クラウドオブジェクトを使って、同期状態の割り振り処理を行う
     *
     * @param localInfo  編集済のローカルオブジェクト
     * @param cloudInfo  クラウドオブジェクト
     * @param collection 同期状態に相応したコレクション(各タスクへの蓄積)
     */
    static private void apportioningModifiedTask(@NonNull LocalObjectInfo localInfo, @Nullable CloudObjectInfo cloudInfo,
                                                 @NonNull SyncObjectCollection collection) {
        /* クラウドにデータが存在したらスマホと比較判定し、差異があれば同期タスクを追加 */
        final String uuid = localInfo.getUuid();
        // Locally edited record: if the cloud date still equals the last sync date, only this side
        // changed and the object is uploaded. If the dates differ, both sides changed and it goes
        // to the modify-modify confirm list. If the cloud no longer has it, it goes to
        // getConfirmDeleteModifyList.
        if (cloudInfo != null) {
            final int diff = localInfo.getSyncDate().compareTo(cloudInfo.getLastModified());
            final Pair<String, Date> target = new Pair<>(uuid, cloudInfo.getLastModified());
            if (diff == 0) {
                DebugLogger.d("編集、日時がスマホと同じ : uuid = " + uuid);
                /* スマホとクラウドの日時が一致する場合は編集のためアップロードタスクを追加する */
                collection.getUploadList().add(target);
            } else {
                DebugLogger.d("編集、日時がスマホと違う : uuid = " + uuid);
                DebugLogger.d("編集、日時がスマホと違う : スマホ同期日時 = " + localInfo.getSyncDate());
                DebugLogger.d("編集、日時がスマホと違う : クラウド同期日時 = " + cloudInfo.getLastModified());
                collection.getConfirmModifyModifyList().add(target);
            }
        } else {
            DebugLogger.d("編集、クラウドに存在しない : uuid = " + uuid);
            collection.getConfirmDeleteModifyList().add(new Pair<>(uuid, null));
        }
    }

    /**
     * 追加済みオブジェクトと、クラウドオブジェクトを使って、同期状態の割り振り処理を行う
     * (スマホで追加された新規のためクラウドオブジェクトが存在しないは正常なパターン)
     *
     * @param localInfo  追加済のローカルオブジェクト
     * @param cloudInfo  クラウドオブジェクト
     * @param collection 同期状態に相応したコレクション(各タスクへの蓄積)
     */
    static private void apportioningAddedTask(@NonNull LocalObjectInfo localInfo, @Nullable CloudObjectInfo cloudInfo,
                                              @NonNull SyncObjectCollection collection) {
        // Added record: it is expected to be absent from the cloud, in which case it goes to the
        // upload list with a null date. If the cloud already has it, the uuid is only logged and
        // lands in no list, whatever the dates.
        final String uuid = localInfo.getUuid();
        if (cloudInfo != null) {
            final int diff = localInfo.getSyncDate().compareTo(cloudInfo.getLastModified());
            if (diff == 0) {
                /* こちらはあり得ないパターンのため、何も処理しない */
                DebugLogger.w("追加、日時がスマホと同じ : uuid = " + uuid);
            } else {
                DebugLogger.w("追加、日時がスマホと違う : uuid = " + uuid);
                DebugLogger.d("追加、日時がスマホと違う : スマホ同期日時 = " + localInfo.getSyncDate());
                DebugLogger.d("追加、日時がスマホと違う : クラウド同期日時 = " + cloudInfo.getLastModified());
            }
        } else {
            DebugLogger.d("追加、クラウドに存在しない : uuid = " + uuid);
            /* 正常パターンのため、アップロードタスクへ入れる。 */
            collection.getUploadList().add(new Pair<>(uuid, null));
        }
    }

    /**
     * 削除済みオブジェクトと、クラウドオブジェクトを使って、同期状態の割り振り処理を行う
     *
     * @param localInfo  削除済のローカルオブジェクト
     * @param cloudInfo  クラウドオブジェクト
     * @param collection 同期状態に相応したコレクション(各タスクへの蓄積)
     */
    static private void apportioningDeletedTask(@NonNull LocalObjectInfo localInfo, @Nullable CloudObjectInfo cloudInfo,
                                                @NonNull SyncObjectCollection collection) {
        final String uuid = localInfo.getUuid();
        // Locally deleted record: a matching cloud date means the cloud copy is unchanged, so it
        // is deleted there. A different date sends it to the modify-delete confirm list. If the
        // cloud no longer has it, only the local record is left to remove.
        if (cloudInfo != null) {
            final int diff = localInfo.getSyncDate().compareTo(cloudInfo.getLastModified());
            final Pair<String, Date> target = new Pair<>(uuid, cloudInfo.getLastModified());
            if (diff == 0) {
                DebugLogger.d("削除、日時がスマホと同じ : uuid = " + uuid);
                /* スマホとクラウドの日時が一致する場合は削除のためクラウド削除タスクを追加する */
                collection.getCloudDeleteList().add(target);
            } else {
                DebugLogger.d("削除、日時がスマホと違う : uuid = " + uuid);
                DebugLogger.d("削除、日時がスマホと違う : スマホ同期日時 = " + localInfo.getSyncDate());
                DebugLogger.d("削除、日時がスマホと違う : クラウド同期日時 = " + cloudInfo.getLastModified());
                collection.getConfirmModifyDeleteList().add(target);
            }
        } else {
            DebugLogger.d("削除、クラウドに存在しない : uuid = " + uuid);
            collection.getLocalDeleteList().add(new Pair<>(uuid, null));
        }
    }

    /**
     * 編集済(ステータスは変更なし)オブジェクトと、クラウドオブジェクトを使って、同期状態の割り振り処理を行う
     *
     * @param localInfo  編集済（ステータスは変更なし）のローカルオブジェクト
     * @param cloudInfo  クラウドオブジェクト
     * @param collection 同期状態に相応したコレクション(各タスクへの蓄積)
     */
    static private void apportioningModifiedNoChangeTask(@NonNull LocalObjectInfo localInfo, @Nullable CloudObjectInfo cloudInfo,
                                                         @NonNull SyncObjectCollection collection) {
        /* 編集済(ステータスは前のまま)の場合、日時が同じならダイアログは表示しない*/
        final String uuid = localInfo.getUuid();
        // Equal dates mean nothing to do, with no upload and no confirm entry, unlike MODIFIED. A
        // different date downloads the cloud copy, and absence from the cloud puts the uuid in
        // getConfirmDeleteModifyList.
        if (cloudInfo != null) {
            final int diff = localInfo.getSyncDate().compareTo(cloudInfo.getLastModified());
            final Pair<String, Date> target = new Pair<>(uuid, cloudInfo.getLastModified());
            if (diff == 0) {
                DebugLogger.d("編集(変更なし)、日時がスマホと同じ : uuid = " + uuid);
                DebugLogger.d("編集(変更なし)、日時がスマホと同じ : スマホ同期日時 = " + localInfo.getSyncDate());
                DebugLogger.d("編集(変更なし)、日時がスマホと同じ : クラウド同期日時 = " + cloudInfo.getLastModified());

            } else {
                DebugLogger.d("編集(変更なし)、日時がスマホと違う : uuid = " + uuid);
                DebugLogger.d("編集(変更なし)、日時がスマホと違う : スマホ同期日時 = " + localInfo.getSyncDate());
                DebugLogger.d("編集(変更なし)、日時がスマホと違う : クラウド同期日時 = " + cloudInfo.getLastModified());
                collection.getDownloadList().add(target);
            }
        } else {
            DebugLogger.d("編集(変更なし)、クラウドに存在しない : uuid = " + uuid);
            collection.getConfirmDeleteModifyList().add(new Pair<>(uuid, null));
        }
    }
}
