/*
 * Groups the outcome codes returned for data loading, message sending, community creation,
 * uploads, database writes, moment folder placement, and folder or catalogue naming. Each group is
 * an enum except the upload failure reasons, which are plain strings.
 */
package com.soltefen.album.Tools.util;

public class ResultFactory {

    /**
     * Pairs success or failure with where the data was sought: memory, the local database or the
     * server. FailedNoNetwork is a separate failure for having no network.
     */
    public enum DataCallbackInfo {
        SuccessMemory,
        SuccessDB,
        SuccessServer,
        FailedMemory,
        FailedDB,
        FailedServer,
        FailedNoNetwork,
    }

    public enum SendMessageResult {
        Success,
        FailureNoCommunity,
        FailureNoMoment,
        FailureLocalMoment,
        FailureServerError,
    }
    public enum CreateCommunityResult {
        Success,
        FailureNoUser,
        FailureLocalMoment,
        FailureServerError,
    }

    /**
     * Holds only string constants. Because they are compile-time constants, they can be read as
     * ResultFactory.UploadFailureReason.Failure_No_Network without any instance of either class.
     */
    public class UploadFailureReason {
        public static final String Failure_No_Network = "Failure for no network";
        public static final String Failure_No_Exist_File = "Failure for no exist file";
        public static final String Failure_No_Exist_Db = "Failure for no exist db";
        public static final String Failure_No_Upload_Token = "Failure for no upload token";
        public static final String Failure_For_Thumb_Upload = "Failure for thumb upload";
        public static final String Failure_For_Picture_Upload = "Failure for picture upload";
        public static final String Failure_For_Video_Upload = "Failure for video upload";
        public static final String Failure_For_Image_Create = "Failure for image create";
        public static final String Failure_For_Image_Format = "Failure for image format";
        public static final String Failure_Other_Pause = "Failure for other thread pause";
        public static final String Failure_Unknown = "Failure unknown";
    }

    public enum DataBaseResult {
        Success,
        Failure,
    }

    public enum MomentPutFolderResult {
        FolderNoExist,
        FolderDeny,
    }

    public enum FolderResult {
        NotNull,
        NameSameExist,
        NameValid,
        NameInvalid,
    }

    /**
     * Has the same four values as FolderResult but is a distinct type, so the compiler rejects a
     * folder result where a catalogue result is expected.
     */
    public enum CatalogueResult {
        NotNull,
        NameSameExist,
        NameValid,
        NameInvalid,
    }
}
