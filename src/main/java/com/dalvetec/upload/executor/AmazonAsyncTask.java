/*
 * Uploads one local file to an S3 bucket with temporary session credentials, using a single PUT
 * for files up to PART_SIZE and a resumable multipart upload for larger ones. uploadMedia is the
 * entry point: it calls putSingleFile, or onPreExecute followed by doInBackground. Each step reads
 * and writes the status counter shared with the caller, and bails out unless the previous step
 * left the expected state. For multipart uploads, each finished part is recorded per clientId
 * through MulPartAmazonUploadCacheFactory, so onPreExecute can reuse the uploadId, part tags and
 * offset of an interrupted run.
 */
package com.dalvetec.upload.executor;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.CompleteMultipartUploadResult;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadResult;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.UploadPartRequest;
import com.dalvetec.upload.amazon.AmazonS3ClientSolteFen;
import com.dalvetec.upload.amazon.ICancel;
import com.dalvetec.upload.listener.OnUploadProgressChangedListener;
import com.dalvetec.upload.models.UploadTokenFile;
import com.soltefen.album.DataFactory.MulPartAmazonUploadCacheFactory;
import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.StateFactory;
import com.soltefen.album.bean.Image;
import com.soltefen.album.bean.MulPartAmazonUploadCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements ICancel so an outside caller can stop the upload through cancel(); one instance
 * handles one file and keeps its multipart progress in fields between onPreExecute and
 * doInBackground.
 */
public class AmazonAsyncTask implements ICancel {

    /**
     * S3 requires every part except the last to be at least 5 MB, so this is both the split size
     * and the length above which uploadMedia switches to multipart.
     */
    private static final long PART_SIZE = 5 * 1024 * 1024;//5 MB
    /**
     * Progress is measured in thousandths of the file; the listeners only notify when that
     * per-mille value changes, which limits how often onChange fires.
     */
    public static int UPLOAD_PERCENT_UINT = 1000;
    /**
     * Length of the part being sent; it equals PART_SIZE except for the final, shorter part.
     */
    private long partSize = PART_SIZE;//分段上传的大小

    // 每条记录所占比例
    private int percent;
    // 起始位置比例
    private int startPercent;
    // 表示是否需要将状态储存到db，非db中记录的不需要存
    private boolean needDbStore;
    // Key of the object (whole object on S3) to modify
    private String uploadKey = null;
    // 分段缓存记录的key
    private String clientId;
    // 发起上传请求的时候的回调接口
    private OnUploadProgressChangedListener onUploadProgressChangedListener;
    // Unique identifier for this upload
    private String uploadId = null;
    /**
     * Tags of finished parts in upload order; completeMultipartUpload needs the full list,
     * including parts restored from the cache.
     */
    private List<PartETag> partETags;
    // amazon client
    private AmazonS3ClientSolteFen s3Client = null;
    // 每次分段上传资源的开始位置
    private long filePosition = 0;
    private File file;//每次上传的文件
    /**
     * Holds the credentials, bucket and region; onPreExecute may replace it with a token rebuilt
     * from a cache row or with a fresh instance.
     */
    private UploadTokenFile mUploadTokenFile;
    /**
     * Next 1-based part number to send; it is stored in the cache as the row's value, so a resume
     * can check that rows are contiguous.
     */
    private int lastUplaodPosition = 0;
    private String uploadResPath = null;
    /**
     * Read once at construction, so part boundaries and progress use this snapshot even if the
     * file on disk changes later.
     */
    private long contentLength;
    // 是否取消
    private AtomicBoolean mCanceled = new AtomicBoolean(false);
    // 对应的图片，用于判断暂停和取消状态
    private Image mImage;

    // 上传状态：1 待上传，2 已获取uploadId，3 上传成功，4 上传失败
    private AtomicInteger status;

    /**
     * status is shared with the caller. A value of 0 is promoted to 1 (pending) so uploadMedia
     * will run; any other incoming value is left as it is, and uploadMedia marks the task failed
     * unless it is 1.
     */
    public AmazonAsyncTask(AtomicInteger status, UploadTokenFile uploadToken, String uploadKey,
                           String clientId, boolean needDbStore, @Nullable Image image, OnUploadProgressChangedListener onUploadProgressChangedListener,
                           String uploadResPath, int percent, int startPercent) {
        this.clientId = clientId;
        this.needDbStore = needDbStore;
        this.mImage = image;
        this.status=status;
        this.onUploadProgressChangedListener = onUploadProgressChangedListener;
        this.mUploadTokenFile = uploadToken;
        this.percent = percent;
        this.startPercent = startPercent;
        this.file = new File(uploadResPath);
        this.contentLength = file.length();
        this.uploadResPath = uploadResPath;
        this.uploadKey = uploadKey;
        if(status.get()==0){
            status.set(1);
        }
    }

    /**
     * Shuts the client down first so requests in flight stop, then sets the flag that isCancelled
     * and the progress listeners poll; an exception from shutdown is only logged, so the flag is
     * always set.
     */
    public void cancel() {
        try {
            if (s3Client != null) {
                s3Client.shutdown();
            }
        } catch (Exception e) {
            Log.e("devlog", "s3Client stop Exception = " + e.getMessage());
        }
        mCanceled.set(true);
    }

    /**
     * True after cancel(), or, when an Image is attached, once its upload state no longer passes
     * StateFactory.isUploadNewImage, so a change to the image's state also stops the upload.
     */
    private boolean isCancelled() {
        return mCanceled.get()
                || mImage != null
                && !StateFactory.isUploadNewImage(mImage.getUpload_state());
    }

    /**
     * @return 上传成功时返回uploadKey，否则为null
     */
    public String uploadMedia() {
        String url = null;
        // Only a pending task runs; any other status is marked failed without contacting S3.
        if(status.get()==1){
            //文件为空时不进行上传，直接标记失败
            if(contentLength==0){
                Log.e("@eamazon上传时文件大小为0 "+clientId," 要上传的文件路径："+uploadResPath);
                status.set(4);
            }else if (contentLength > PART_SIZE) {
                onPreExecute();
                doInBackground();
            } else {
                putSingleFile();
            }
            // Both paths report success only by leaving status at 3, so the key is returned only
            // then.
            if(status.get()==3){
                url = uploadKey;
            }
        }else{
            status.set(4);
        }
        return url;
    }

    /**
     * Unlike isCancelled, this has no flag of its own; without an attached image the task never
     * counts as paused.
     */
    private boolean isUploadPause() {
        return (mImage != null && StateFactory
                .isUploadPaused(mImage.getUpload_state()));
    }

    /**
     * Synchronized and lazy, so the client is built at most once; it uses the session credentials,
     * the token's region and path-style addressing. A missing token, pause, cancel or construction
     * error leaves status at 4, which callers check before using s3Client.
     */
    private synchronized void initS3Client() {
        if (mUploadTokenFile != null && !isUploadPause() && !isCancelled()) {
            if (s3Client == null) {
                try {
                    s3Client = new AmazonS3ClientSolteFen(
                            new BasicSessionCredentials(mUploadTokenFile.access_key_id,
                                    mUploadTokenFile.secret_access_key,
                                    mUploadTokenFile.session_token));
                    s3Client.setRegion(mUploadTokenFile.getAmazonRegion());
                    S3ClientOptions s3ClientOptions = new S3ClientOptions();
                    s3ClientOptions.setPathStyleAccess(true);
                    s3Client.setS3ClientOptions(s3ClientOptions);
                }
                catch (Exception e) {
                    status.set(4);
                    s3Client = null;
                }
            }
        }else{
            status.set(4);
        }
    }

    public void onPreExecute() {
       // When called from uploadMedia status is 1, so an early return leaves it at 1 and
       // doInBackground then marks the task failed because it requires 2.
       if(mUploadTokenFile==null||isUploadPause()||isCancelled()||status.get()!=1){
           return;
       }
        partETags = new ArrayList<PartETag>();
        //注意在进行数据恢复的时候进行恢复filePosition上一次的位置
        filePosition = 0;
        lastUplaodPosition = 1;
        // DB里有uploadprogress缓存，则从DB获取相应的信息
        if (this.needDbStore) {
            List<MulPartAmazonUploadCache> mArray = MulPartAmazonUploadCacheFactory.getInstance().getAmazonUploadCache(clientId);
            if (mArray.size() > 0) {
                for (int i = 0; i < mArray.size() && !isCancelled(); i++) {
                    // A row is accepted only when row i is part i+1 and its stored end offset
                    // equals i+1 whole parts; e.g. row 0 must be part 1 ending at 5,242,880 bytes
                    // and row 1 part 2 ending at 10,485,760. The first row that fails this ends
                    // the restore.
                    if (i + 1 == mArray.get(i).getValue().longValue()&&(mArray.get(i).getOffset().longValue()==PART_SIZE*(i+1))) {
                        partETags.add(new PartETag(mArray.get(i).getPart_number().intValue(),
                                mArray.get(i).getE_tag()));

                        // The upload resumes at the part after this one, from the byte where this
                        // one ended.
                        lastUplaodPosition = i + 1 + 1;
                        filePosition = mArray.get(i).getOffset();

                        // Each accepted row overwrites the token with the credentials saved beside
                        // it, so the resumed upload uses the same session as the parts already
                        // sent.
                        mUploadTokenFile = UploadTokenFile.getUploadTokenFromMulProCache(mArray.get(i));
                        // A row with a different uploadId than earlier rows, or a token that can't
                        // be rebuilt, invalidates the whole cache; after clearing, a usable fresh
                        // token lets the upload restart from part 1, otherwise onPreExecute stops
                        // with status still 1.
                        if ((!TextUtils.isEmpty(uploadId) && !uploadId.equalsIgnoreCase(
                                mArray.get(i).getUpload_id())) || mUploadTokenFile == null) {
                            // 数据缓存错误，清空数据，准备重新从第0块开始上传
                            // 找到有with_db的所有缓存数据，清除
                            deleteAmazonAllUploadProgressCache();
                            if (mUploadTokenFile != null) {
                                break;
                            }
                            return;
                        }
                        //注意需要重新赋值，uploadId，否则需要重新初始化uploadId
                        uploadId = mArray.get(i).getUpload_id();
                    } else {
                        // 检测到第几块错误，抛弃后边的上传块
                        MulPartAmazonUploadCacheFactory.getInstance().deleteAmazonUploadCache(clientId, i + 1);
                        break;
                    }
                }
            }
        }
        // The client is built after the restore, so it uses the token from the last accepted cache
        // row.
        initS3Client();
        if(status.get()==4||isCancelled()){
            return;
        }
        // Without a restored uploadId a new multipart upload must be started on S3; a restored one
        // is reused as it is, and status moves straight to 2.
        if (TextUtils.isEmpty(uploadId)) {
            try {
                InitiateMultipartUploadRequest initRequest = new
                        InitiateMultipartUploadRequest(mUploadTokenFile.bucket, uploadKey);
                // 添加ContentType
                String fileTypeString= FileUtils.getMimeType(uploadResPath);
                if(!TextUtils.isEmpty(fileTypeString)){
                    ObjectMetadata metaData = new ObjectMetadata();
                    metaData.setContentType(fileTypeString);
                    initRequest.setObjectMetadata(metaData);
                }
                InitiateMultipartUploadResult initResponse = s3Client.initiateMultipartUpload(initRequest);
                uploadId = initResponse.getUploadId();
                status.set(2);
            } catch (Exception exception) {
                LogUtils.e("@e初始化Amazon_Multipart异常", clientId, "  异常信息 : " + exception.getMessage() + "  上传文件的本地路径 : " + uploadResPath + "  uploadKey : " +
                        uploadKey + "  area : " + (mUploadTokenFile!=null?mUploadTokenFile.getAmazonRegionForLog():"empty")
                        + "  文件大小 : " + file.length()+"  mUploadTokenFile 服务器时间 :"+new Date(mUploadTokenFile.expiration*1000L).toString()+"  mUploadTokenFile 服务器过期时间 :"+new Date(mUploadTokenFile.tokenStartTime+mUploadTokenFile.expires_in*1000L).toString()+"  系统本地时间 : "+ new Date().toString()+"  uploadId : "+uploadId
                        +"  mUploadTokenFile bucket: "+mUploadTokenFile.bucket+ "  mUploadTokenFile pictures: " +mUploadTokenFile.pictures+
                        "  mUploadTokenFile videos: " +mUploadTokenFile.videos+
                        "  mUploadTokenFile region: "+mUploadTokenFile.region+
                        "  mUploadTokenFile access_key_id: " +mUploadTokenFile.access_key_id

                );
                // A failed initiation clears any cached parts for this clientId, so the next
                // attempt starts from part 1.
                status.set(4);
                if (this.needDbStore) {
                    //清空db，
                    MulPartAmazonUploadCacheFactory.getInstance().deleteAmazonUploadCache(clientId, 1);
                }
            }
        }else{
            status.set(2);
        }
    }

    // 清除全部分段缓存并重置上传进度
    private void deleteAmazonAllUploadProgressCache() {
        // 从第一块开始清除所有缓存
        MulPartAmazonUploadCacheFactory.getInstance().deleteAmazonUploadCache(clientId, 1);
        // Clearing uploadId makes onPreExecute initiate a new upload, and the position fields
        // point back at part 1, offset 0; the replacement token from getUplaodTokenInstance is
        // then checked for null by the caller.
        uploadId = null;
        lastUplaodPosition = 1;
        filePosition = 0;
        mUploadTokenFile = UploadTokenFile.getUplaodTokenInstance();
    }

    // 开始线上uplaod
    public void doInBackground() {
        // Requires onPreExecute to have left status at 2; in any other state this only records
        // failure.
        if(status.get()!=2||isCancelled()){
            status.set(4);
            return;
        }
        try {
            // For a 12 MB file the loop sends part 1 at offset 0 (5 MB), part 2 at 5 MB (5 MB),
            // and part 3 at 10 MB with the remaining 2 MB.
            while (filePosition < contentLength && !isCancelled()) {
                partSize = Math.min(PART_SIZE, (contentLength - filePosition));
                if (isCancelled()) {
                    break;
                }
                UploadPartRequest uploadRequest = new UploadPartRequest()
                        .withBucketName(mUploadTokenFile.bucket)
                        .withKey(uploadKey)
                        .withUploadId(uploadId)
                        .withPartNumber(lastUplaodPosition).withFileOffset(filePosition).withFile(file)
                        .withPartSize(partSize);
                // The listener's byte count restarts at zero for each part, so the part's starting
                // offset is captured to turn that count into a position in the whole file.
                final long offset = filePosition;
                // 添加upload进度监听
                uploadRequest.setGeneralProgressListener(new ProgressListener() {
                    long current = 0;
                    int percent = 0;
                    int oldPercent = 0;

                    public void progressChanged(ProgressEvent arg0) {
                        current += arg0.getBytesTransferred();
                        // 文件大小为0时不计算进度
                        if (contentLength != 0) {
                            // A file under 1000 bytes would give a zero divisor, so it is scaled
                            // by multiplying first: 500 bytes with 250 sent gives 250*1000/500 =
                            // 500. Larger files divide by the bytes per thousandth: 10,000,000
                            // bytes gives a divisor of 10,000, so 5,000,000 sent gives 500.
                            if (contentLength / UPLOAD_PERCENT_UINT <= 0) {
                                percent = (int) ((current + offset) * UPLOAD_PERCENT_UINT / contentLength);
                            } else {
                                percent = (int) ((current + offset) / (contentLength / UPLOAD_PERCENT_UINT));
                            }
                        }
                        // 已取消时抛出异常以中断上传
                        if (isCancelled()) {
                            // Throwing from the listener aborts a part already in flight; the
                            // outer catch matches this message so the abort is not logged as an
                            // error.
                            throw new UnsupportedOperationException("pause amazon");
                        }
                        if (percent != oldPercent && !isCancelled() && onUploadProgressChangedListener != null) {
                            // Reports the byte position, capped at the file length, scaled by this
                            // task's percent share, plus startPercent whole file lengths; e.g.
                            // length 1000, percent 50, startPercent 1 and 400 bytes sent reports
                            // 400*50/100 + 1*1000 = 1200.
                            onUploadProgressChangedListener
                                    .onChange(contentLength, (current + offset > contentLength ? contentLength
                                            : (current + offset))
                                            * AmazonAsyncTask.this.percent / 100 + startPercent * contentLength);
                        }
                        oldPercent = percent;
                    }
                });
                PartETag tmpPartETag = null;
                try {
                    long uploadStart = System.currentTimeMillis();
                    tmpPartETag = s3Client.uploadPartForSolteFen(uploadRequest).getPartETag();
                    long uploadTime = System.currentTimeMillis();
                    // Logs the part's speed in bytes per millisecond.
                    LogUtils.d("DevLog","上传速度 ＝"+String.valueOf(partSize/(uploadTime-uploadStart)),clientId+"_index_"+filePosition+"_"+System.currentTimeMillis());
                    partETags.add(tmpPartETag);
                } catch (AmazonServiceException ase) {
                    LogUtils.e("@e上传Amazon_Multipart异常直接重试403"+ase.getErrorCode(), clientId, " 异常信息 : "
                            + (TextUtils.isEmpty(ase.getMessage()) ? "EMPTY" : ase.getMessage()) + "  上传文件的本地路径: "
                            + uploadResPath + "  uploadId : " + uploadId + "  uploadKey :" + uploadKey + "  area :" + (mUploadTokenFile!=null?mUploadTokenFile.getAmazonRegionForLog():"empty")
                            + "  文件大小 : "
                            + file.length() +"  mUploadTokenFile 服务器时间 :"+new Date(mUploadTokenFile.expiration*1000L).toString()+"  mUploadTokenFile 服务器过期时间 :"+new Date(mUploadTokenFile.tokenStartTime+mUploadTokenFile.expires_in*1000L).toString()+"  系统本地时间 : "+ new Date().toString()+"  uploadId : "+uploadId
                           +"  mUploadTokenFile bucket: "+mUploadTokenFile.bucket+ "  mUploadTokenFile pictures: " +mUploadTokenFile.pictures+
                            "  mUploadTokenFile videos: " +mUploadTokenFile.videos+
                            "  mUploadTokenFile region: "+mUploadTokenFile.region+
                            "  mUploadTokenFile access_key_id: " +mUploadTokenFile.access_key_id
                    );
                    // A 403 is rethrown to the outer handler, which also clears the part cache
                    // and, if the token has expired, the stored token; other service errors fail
                    // the task but keep the cache, so a later attempt can resume.
                    if(ase.getStatusCode()==403){
                        throw ase;
                    }
                    status.set(4);
                    return;
                }
                // filePosition now marks the end of the part just sent; the cache stores this
                // offset and onPreExecute later checks it against whole multiples of PART_SIZE.
                filePosition += partSize;

                // 如果取消，跳出
                if (isCancelled()) {
                    status.set(4);
                    break;
                }
                // 如果，需要缓存到数据库
                if (this.needDbStore) {
                    // The row is written only after S3 accepted the part, so the cache never lists
                    // a part without its tag.
                    MulPartAmazonUploadCacheFactory.getInstance().updateAmazonUploadCache(
                            clientId,
                            uploadId,
                            lastUplaodPosition,
                            filePosition,
                            tmpPartETag.getPartNumber(),
                            tmpPartETag.getETag(),mUploadTokenFile
                    );
                }
                // Incremented after caching, so the stored value equals the number of the part
                // just sent.
                lastUplaodPosition++;
            }
            // S3 builds the object only when it assembles the parts from the ordered tag list; a
            // cancelled run skips this step, so no object is created.
            if (!isCancelled()) {
                // Complete.
                CompleteMultipartUploadRequest compRequest = new
                        CompleteMultipartUploadRequest(
                        mUploadTokenFile.bucket,
                        uploadKey,
                        uploadId,
                        partETags);
                CompleteMultipartUploadResult result = s3Client.completeMultipartUpload(compRequest);
                // Success also requires status to still be 2, so a failure recorded in the
                // meantime is not overwritten.
                if (!TextUtils.isEmpty(result.getLocation())) {
                    if(status.get()==2){
                        status.set(3);
                    }
                }else{
                    status.set(4);
                }
            }else{
                status.set(4);
            }
        } catch (AmazonServiceException ase) {

            LogUtils.e("@e上传Amazon_Multipart异常" + ase.getErrorCode(), clientId, "  异常信息 : "
                    + (TextUtils.isEmpty(ase.getMessage()) ? "EMPTY" : ase.getMessage()) + "  上传文件的本地路径: "
                    + uploadResPath + "  uploadId : " + uploadId + "  uploadKey :" + uploadKey + "  area :" + (mUploadTokenFile!=null?mUploadTokenFile.getAmazonRegionForLog():"empty")
                    + "  文件大小 : "
                    + file.length() +"  mUploadTokenFile 服务器时间 :"+new Date(mUploadTokenFile.expiration*1000L).toString()+"  mUploadTokenFile 服务器过期时间 :"+new Date(mUploadTokenFile.tokenStartTime+mUploadTokenFile.expires_in*1000L).toString()+"  系统本地时间 : "+ new Date().toString()+"  uploadId : "+uploadId
                    +"  mUploadTokenFile bucket: "+mUploadTokenFile.bucket+ "  mUploadTokenFile pictures: " +mUploadTokenFile.pictures+
                    "  mUploadTokenFile videos: " +mUploadTokenFile.videos+
                    "  mUploadTokenFile region: "+mUploadTokenFile.region+
                    "  mUploadTokenFile access_key_id: " +mUploadTokenFile.access_key_id
            );
            // Any service error that reaches here, including a rethrown 403, discards all cached
            // parts, so the next run starts a new multipart upload.
            if (this.needDbStore) {
                //清空db，
                MulPartAmazonUploadCacheFactory.getInstance().deleteAmazonUploadCache(clientId, 1);
            }
            status.set(4);
            // An expired token is cleared so the next upload obtains a new one instead of retrying
            // with stale credentials.
            if(mUploadTokenFile.isExpired()){
                UploadTokenFile.clearUploadToken();
            }
        } catch (Exception e) {
            // 暂停引起的中断异常不记录日志
            if(!(!TextUtils.isEmpty(e.getMessage())&&e.getMessage().indexOf("pause amazon")>=0)){
                LogUtils.e("@e上传Amazon_Multipart异常",clientId,"  异常信息 : "+(TextUtils.isEmpty(e.getMessage())?"EMPTY":e.getMessage())+"  上传文件的本地路径: "+ uploadResPath+"  uploadId : "
                        +uploadId+ "  uploadKey: " +uploadKey+ "  area :"+(mUploadTokenFile!=null?mUploadTokenFile.getAmazonRegionForLog():"empty")
                        +"  文件大小 : " +file.length()+"  mUploadTokenFile 服务器时间 :"+new Date(mUploadTokenFile.expiration*1000L).toString()+"  mUploadTokenFile 服务器过期时间 :"+new Date(mUploadTokenFile.tokenStartTime+mUploadTokenFile.expires_in*1000L).toString()+"  系统本地时间 : "+ new Date().toString()+"  uploadId : "+uploadId
                        +"  mUploadTokenFile bucket: "+mUploadTokenFile.bucket+ "  mUploadTokenFile pictures: " +mUploadTokenFile.pictures+
                        "  mUploadTokenFile videos: " +mUploadTokenFile.videos+
                        "  mUploadTokenFile region: "+mUploadTokenFile.region+
                        "  mUploadTokenFile access_key_id: " +mUploadTokenFile.access_key_id);
            }
            status.set(4);
            if(mUploadTokenFile!=null&&mUploadTokenFile.isExpired()){
                UploadTokenFile.clearUploadToken();
            }
        }
    }

    public void putSingleFile() {
        // Same entry guard as onPreExecute; an early return leaves status unchanged, so
        // uploadMedia returns null.
        if(mUploadTokenFile==null||isUploadPause()||isCancelled()||status.get()!=1){
            return;
        }
        initS3Client();
        if(status.get()==4){
            return;
        }
        // The whole file goes in one request; the listener below matches the multipart one but
        // adds no offset, because its count already covers the whole file.
        PutObjectRequest por = new PutObjectRequest(mUploadTokenFile.bucket, this.uploadKey,
                this.file);

        por.withGeneralProgressListener(new ProgressListener() {
            long current = 0;
            int percent = 0;
            int oldPercent = 0;

            public void progressChanged(ProgressEvent arg0) {
                current += arg0.getBytesTransferred();
                // 文件大小为0时不计算进度
                if (contentLength != 0) {
                    if (contentLength / UPLOAD_PERCENT_UINT <= 0) {
                        percent = (int) (current * UPLOAD_PERCENT_UINT / contentLength);
                    } else {
                        percent = (int) (current / (contentLength / UPLOAD_PERCENT_UINT));
                    }
                }
                // 已取消时抛出异常以中断上传
                if(isCancelled()){
                    throw new UnsupportedOperationException("pause amazon");
                }
                if (percent != oldPercent && !isCancelled() && onUploadProgressChangedListener != null) {
                    onUploadProgressChangedListener
                            .onChange(contentLength, (current > contentLength ? contentLength : current)
                                    * AmazonAsyncTask.this.percent / 100 + startPercent * contentLength);
                }
                oldPercent = percent;
            }
        });
        try {
            s3Client.putObjectSolteFen(por);
            status.set(3);
        } catch (AmazonServiceException ase) {
            // AmazonServiceException extends AmazonClientException, so it must be caught first to
            // keep its separate log entry.
            System.out
                    .println("Caught an AmazonServiceException, which means your request made it "
                            + "to Amazon S3, but was rejected with an error response"
                            + " for some reason.");
            LogUtils.e("@e上传Amazon_Single AmazonServiceException异常" + ase.getErrorCode(), clientId,
                    "  Error Message: " + ase.getMessage() + "  HTTP Status Code: "
                            + ase.getStatusCode() + "  AWS Error Code:   "
                            + ase.getErrorCode() + "  Error Type:       "
                            + ase.getErrorType() + "  Request ID:       " + ase.getRequestId() + "  上传文件的本地路径 : " + uploadResPath + "  uploadKey : " +
                            uploadKey + "  area : " + (mUploadTokenFile!=null?mUploadTokenFile.getAmazonRegionForLog():"empty")
                            + "  文件大小 : " + file.length()
            );
            status.set(4);
        } catch (AmazonClientException ace) {
            System.out.println("Caught an AmazonClientException, which means the client encountered "
                    + "an internal error while trying to "
                    + "communicate with S3, "
                    + "such as not being able to access the network.");

            LogUtils.e("@e上传Amazon_Single AmazonClientException异常",clientId,"  Error Message: " + ace.getMessage()+ "  上传文件的本地路径 : " + uploadResPath + "  uploadKey : " +
                    uploadKey + "  area : " + (mUploadTokenFile!=null?mUploadTokenFile.getAmazonRegionForLog():"empty")
                    + "  文件大小 : " + file.length());
            status.set(4);
        } catch (Exception e) {
            // The cancel abort thrown by the listener arrives here as
            // UnsupportedOperationException and is marked failed without a log entry.
            if (!(e instanceof UnsupportedOperationException)) {
                LogUtils.e("@e上传Amazon_Single异常",clientId,"  异常信息 : "+e.getMessage()+  "  上传文件的本地路径 : " +uploadResPath+"  uploadKey : "+uploadKey+  "  area : "+(mUploadTokenFile!=null?mUploadTokenFile.getAmazonRegionForLog():"empty")+  "  文件大小 : "+ file.length());
            }
            // 设置上传失败标志
            status.set(4);
        } finally {
            // Runs after success and failure alike, so an expired token is dropped after every
            // single-file attempt.
            if (mUploadTokenFile != null && mUploadTokenFile.isExpired()) {
                // token过期时清除
                UploadTokenFile.clearUploadToken();
            }
        }
    }
}
