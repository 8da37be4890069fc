/*
 * Holds string keys for tracked events about camera choice, the NB_CAMERA_TWO open and close
 * steps, picture compression, uploads and errors. Every value begins with "nb_", and all but one
 * with "nb_camera_". Most fields are public static but not final, so any code may reassign one at
 * runtime, and later readers then see the new key. The six final ones are compile-time constants
 * copied into the classes that use them.
 */
package com.didi.nb_camera.utils;

public class TrackEvents {
    /**
     * The three USE_ keys share one prefix and differ only in their last words, one per camera
     * choice.
     */
    public static String USE_CAMERA_ONE = "nb_camera_use_camera_one";
    public static String USE_CAMERA_TWO = "nb_camera_use_camera_two";
    public static String USE_SYSTEM_CAMERA = "nb_camera_use_system_camera";
    public static String NB_CAMERA_PROCESS_LOG = "nb_camera_process_log";
    /**
     * The NB_CAMERA_TWO keys pair START and END names for open and close, and add keys for the
     * real close start, disconnect, error and an already closed state.
     */
    public static String NB_CAMERA_TWO_OPEN_START = "nb_camera_two_open_start";
    public static String NB_CAMERA_TWO_OPEN_END = "nb_camera_two_open_end";
    public static String NB_CAMERA_TWO_ON_DISCONNECTED = "nb_camera_two_on_disconnected";
    public static String NB_CAMERA_TWO_ON_ERROR = "nb_camera_two_on_error";
    public static String NB_CAMERA_TWO_IS_ALREADY_CLOSED = "nb_camera_two_is_already_closed";
    public static String NB_CAMERA_TWO_CLOSE_START = "nb_camera_two_close_start";
    public static String NB_CAMERA_TWO_CLOSE_END = "nb_camera_two_close_end";
    public static String NB_CAMERA_TWO_REAL_CLOSE_START = "nb_camera_two_real_close_start";
    public static String NB_CAMERA_APOLLO_CONFIG = "nb_camera_apollo_config";
    public static String NB_CAMERA_BITMAP_SIZE = "nb_camera_bitmap_size";
    public static String NB_CAMERA_DESIRE_SIZE = "nb_camera_desire_size";
    public static String NB_CAMERA_PREVIEW_SIZE = "nb_camera_preview_size";
    public static String NB_SYSTEM_MEMORY_INFO = "nb_system_memory_info";
    public static String NB_CAMERA_APP_IS_DEAD = "nb_camera_app_is_dead";
    /**
     * Compression outcome keys cover success, failure, exception and two null-bitmap cases.
     */
    public static String PICTURE_COMPRESS_SUCCESS = "nb_camera_picture_compress_success";
    public static String PICTURE_COMPRESS_FAILED = "nb_camera_picture_compress_failed";
    public static String PICTURE_COMPRESS_EXCEPTION = "nb_camera_picture_compress_exception";
    public static String PICTURE_COMPRESS_BITMAP_IS_NULL = "nb_camera_picture_compress_bitmap_is_null";
    public static String PICTURE_COMPRESS_BITMAP_ROTATE_IS_NULL = "nb_camera_picture_compress_bitmap_rotate_is_null";
    /**
     * The final fields run to the blank line. Changing one of these values requires recompiling
     * every class that uses it.
     */
    public static final String NB_CAMERA_CLOSE_CAMERA = "nb_camera_close_camera";
    public static final String NB_CAMERA_CREATE_DIR_FAILED = "nb_camera_create_dir_failed";
    public static final String NB_CAMERA_BITMAP_PARSER_FAILED = "nb_camera_bitmap_parser_failed";
    public static final String NB_CAMERA_HAS_OPEN = "nb_camera_has_open";
    public static final String NB_CAMERA_IS_BACKGROUND_TO_CLOSE = "nb_camera_is_background_to_close";
    public static final String NB_CAMERA_IS_CLOSE_UNSUPPORTED_CONTINUE_OPERATE = "nb_camera_is_close_unsupported_continue_operate";

    public static String CUSTOM_CAMERA_RESULT = "nb_camera_custom_camera_result";

    /**
     * The WATER_MARK_ field names do not carry that word into their values, which start with
     * "nb_camera_" like the rest, so match logged events by value, not by field name.
     */
    public static String WATER_MARK_CAMERA_OPEN_FLASH_FAILED = "nb_camera_open_flash_failed";
    public static String WATER_MARK_CAMERA_GET_UPLOAD_URL_EXCEPTION = "nb_camera_get_upload_url_exception";
    public static String WATER_MARK_CAMERA_UPLOAD_FILE_IS_EMPTY = "nb_camera_upload_file_is_empty";
    public static String WATER_MARK_CAMERA_UPLOAD_INTERFACE_FAILED = "nb_camera_upload_interface_failed";
    public static String WATER_MARK_CAMERA_UPLOAD_INTERFACE_SUCCESS = "nb_camera_upload_interface_success";
    public static String WATER_MARK_CAMERA_UPLOAD_FAILED = "nb_camera_upload_failed";
    public static String WATER_MARK_CAMERA_GET_UPLOAD_URL_FAILED = "nb_camera_get_upload_url_failed";
    public static String WATER_MARK_CAMERA_GET_UPLOAD_URL_IS_EMPTY = "nb_camera_get_upload_url_is_empty";

    /**
     * These three keys cover local error info, an exceptional exit and an unknown error.
     */
    public static String CAMERA_LOCAL_ERROR_INFO = "nb_camera_local_error_info";
    public static String CAMERA_EXCEPTION_EXIT = "nb_camera_camera_exception_exit";
    public static String CAMERA_UN_KNOW_ERROR = "nb_camera_camera_un_know_error";


}
