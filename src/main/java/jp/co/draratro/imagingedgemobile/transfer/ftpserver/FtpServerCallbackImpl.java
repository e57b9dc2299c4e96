/*
 * Hooks into Apache FtpServer's ftplet callbacks to report upload progress to an OnUploadListener.
 * onUploadStart adds the file's full path to a shared set and reports the start. onUploadEnd
 * removes the path and reports the end with the file size. afterCommand checks every reply for an
 * error code and forwards an error only for a path still in the set, meaning an upload that
 * started and has not ended. The set is reached only through synchronized methods because
 * callbacks can come from several client sessions at once.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver;

import java.io.IOException;
import java.util.HashSet;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;

import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;

/**
 * This is an implement of FTP server callback class
 */
class FtpServerCallbackImpl extends DefaultFtplet {

    private final FtpServerService.OnUploadListener mUploadListener;
    private final String mHomeDir;
    /**
     * Paths of uploads that have started but not ended; afterCommand forwards an error reply only
     * for a path found here.
     */
    private final HashSet<String> mReplyErrorNotify = new HashSet<>();

    /**
     * Constructor
     *
     * @param uploadListener Upload callback.
     * @param homeDir        Server home directory.
     */
    public FtpServerCallbackImpl(FtpServerService.OnUploadListener uploadListener, String homeDir) {
        this.mUploadListener = uploadListener;
        this.mHomeDir = homeDir;
    }

    private synchronized void addReplyErrorNotify(String filePath) {
        mReplyErrorNotify.add(filePath);
    }

    private synchronized void removeReplyErrorNotify(String filePath) {
        mReplyErrorNotify.remove(filePath);
    }

    private synchronized boolean isReplyErrorNotify(String filePath) {
        return mReplyErrorNotify.contains(filePath);
    }

    @Override
    public FtpletResult afterCommand(FtpSession session, FtpRequest request, FtpReply reply) throws FtpException, IOException {
        DebugLogger.d("trace comd: " + request.getCommand());
        DebugLogger.d("trace ip: " + getIpAddress(session));
        if (isReplyError(reply)) {
            final String filePath = getFilePath(session, request);
            final String ipAddress = getIpAddress(session);
            // afterCommand runs for every command, so this check keeps errors on unrelated
            // commands, such as a 550 for a missing directory, from being reported as upload
            // failures; a null path is never in the set.
            if (isReplyErrorNotify(filePath)) {
                mUploadListener.onFtpReplyError(filePath, ipAddress, reply.getCode());
            }
        }
        return super.afterCommand(session, request, reply);
    }

    @Override
    public FtpletResult onUploadStart(FtpSession session, FtpRequest request) throws FtpException, IOException {
        final String filePath = getFilePath(session, request);
        final String ipAddress = getIpAddress(session);
        DebugLogger.d("trace ip: " + ipAddress + " , path: " + filePath);
        addReplyErrorNotify(filePath);
        mUploadListener.onUploadStart(filePath, ipAddress);
        return super.onUploadStart(session, request);
    }


    @Override
    public FtpletResult onUploadEnd(FtpSession session, FtpRequest request) throws FtpException, IOException {
        final long fileSize = getFileSize(session, request);
        DebugLogger.d("trace file size: " + fileSize);
        final String filePath = getFilePath(session, request);
        final String ipAddress = getIpAddress(session);
        DebugLogger.d("trace ip: " + ipAddress + " , path: " + filePath);
        // getFilePath returns null when the argument cannot be resolved; in that case the end is
        // not reported and nothing is removed from the set.
        if (filePath != null) {
            removeReplyErrorNotify(filePath);
            mUploadListener.onUploadEnd(filePath, fileSize, ipAddress);
        }
        return super.onDownloadEnd(session, request);
    }

    private String getFilePath(final FtpSession session, final FtpRequest request) {
        String filePath = null;
        try {
            // The view's absolute path is rooted at the FTP user's root, so the home directory is
            // put in front of it; for example, home /data/ftp with current directory /DCIM and
            // argument a.jpg gives /data/ftp/DCIM/a.jpg.
            filePath = mHomeDir + session.getFileSystemView().getFile(request.getArgument()).getAbsolutePath();
        } catch (FtpException e) {
            DebugLogger.w(e.getMessage());
        }
        return filePath;
    }

    /**
     * Returns 0 when the file cannot be resolved, so a reported size of 0 can also mean that the
     * lookup failed.
     */
    private long getFileSize(final FtpSession session, final FtpRequest request) {
        long fileSize = 0L;
        try {
            fileSize = session.getFileSystemView().getFile(request.getArgument()).getSize();
        } catch (FtpException e) {
            DebugLogger.w(e.getMessage());
        }
        return fileSize;
    }

    private String getIpAddress(FtpSession session) {
        return session.getClientAddress().getAddress().toString().replace("/","");
    }

    /**
     * Only the 4xx and 5xx codes listed count as errors; any other code, including 421 and 530,
     * returns false.
     */
    private boolean isReplyError(FtpReply reply) {
        switch (reply.getCode()) {
            // error replies
            case 425:
            case 426:
            case 450:
            case 451:
            case 452:
            case 500:
            case 501:
            case 502:
            case 503:
            case 504:
            case 550:
            case 551:
            case 552:
            case 553:
                DebugLogger.d("trace Reply error code: " + reply.getCode());
                DebugLogger.d("trace Reply error message: " + reply.getMessage());
                return true;
            // normal
            default:
                break;
        }
        DebugLogger.d("trace unknown error");
        return false;
    }

}
