/*
 * Collects the backend endpoint addresses as public static final String constants, with no methods
 * or state, so request code can refer to each endpoint by name. Every address is on the same host
 * under /api/, and most continue with an open/ or auth/ segment. The '*' segments are literal
 * characters in the strings, because nothing in this class fills them in.
 */
package com.dormeno.common.http;

public class Urls {

    /**
     * SERVER is concatenated only into LOGIN, and every other constant spells the host and /api/
     * out in full. Changing SERVER alone therefore moves only the login address, and the rest have
     * to be edited one by one.
     */
    public static final String SERVER = "https://www.campus-api.example/api/";
    /**
     * LOGIN is built with + from another static final String initialised by a literal, so it is
     * still a compile-time constant, like every literal here. Java inlines such constants into the
     * classes that use them, so those classes keep the old value until they are recompiled.
     */
    public static final String LOGIN = SERVER + "open/user/*/authenticate";
    public static final String MYCHILD = "https://www.campus-api.example/api/auth/user/parent/getMyChildren";
    public static final String HOMEWORK = "https://www.campus-api.example/api/auth/homework/parent/get";
    public static final String READHOMEWORK = "https://www.campus-api.example/api/auth/homework/parent/read";

    /**
     * The homework group is split: the get, read and unread-count paths are here, while the
     * teacher add, update and delete paths appear further down.
     */
    public static final String TEACHERHOMEWORK = "https://www.campus-api.example/api/auth/homework/teacher/get";
    public static final String UNREADHOMEWORK = "https://www.campus-api.example/api/auth/homework/parent/count/unread";
    public static final String NICKNAMEANDSEX = "https://www.campus-api.example/api/auth/user/*/updateProfile";

    public static final String MYNOTICE = "https://www.campus-api.example/api/auth/notice/teacher/myPublished";
    public static final String NOTICE = "https://www.campus-api.example/api/auth/notice/*/getNotices";
    public static final String CORRELATECHILD = "https://www.campus-api.example/api/auth/user/parent/correlateStudent";
    public static final String CHANGEROLE = "https://www.campus-api.example/api/auth/user/*/changeSchoolRole";
    public static final String QUERYCHILD = "https://www.campus-api.example/api/auth/user/parent/queryStudent";
    public static final String UPDATERELATION = "https://www.campus-api.example/api/auth/user/parent/updateRelation";
    /**
     * FILESUPLOAD and FILEUPLOAD differ by a single letter, as do their paths (filesUpload and
     * fileUpload), so check which one a caller uses before renaming either.
     */
    public static final String FILESUPLOAD = "https://www.campus-api.example/api/auth/system/*/filesUpload";
    public static final String FILEUPLOAD = "https://www.campus-api.example/api/auth/system/*/fileUpload";
    public static final String ADDHOMEWORK = "https://www.campus-api.example/api/auth/homework/teacher/add";
    public static final String UPDATEHOMEWORK = "https://www.campus-api.example/api/auth/homework/teacher/update";
    public static final String DELETEHOMEWORK = "https://www.campus-api.example/api/auth/homework/teacher/delete";
    public static final String GETSTUDENT = "https://www.campus-api.example/api/auth/user/*/getStudents";
    public static final String FEEDBACK = "https://www.campus-api.example/api/auth/feedback/add";
    public static final String ADDNOTICE = "https://www.campus-api.example/api/auth/notice/teacher/sendClassNotice";
    public static final String DELETENOTICE = "https://www.campus-api.example/api/auth/notice/teacher/delete";
    public static final String ATTENDANCE = "https://www.campus-api.example/api/attendance/get";
    /**
     * The call-the-roll, get and update class attendance paths share the prefix
     * attendance/teacher/class/.
     */
    public static final String CALLTHEROLLCLASSATTENDANCE = "https://www.campus-api.example/api/auth/attendance/teacher/class/callTheRoll";
    public static final String GETCLASSATTENDANCE = "https://www.campus-api.example/api/auth/attendance/teacher/class/get";
    public static final String UPDATECLASSATTENDANCE = "https://www.campus-api.example/api/auth/attendance/teacher/class/update";
    public static final String LESSON = "https://www.campus-api.example/api/auth/lesson/*/get";
    public static final String CLASSLESSON = "https://www.campus-api.example/api/auth/lesson/*/getSubjectsFromLesson";
    public static final String MYLESSON = "https://www.campus-api.example/api/auth/lesson/teacher/getMyLessons";
    public static final String PAYORDER = "https://www.campus-api.example/api/auth/order/parent/pay";
    public static final String REGISTER = "https://www.campus-api.example/api/open/user/*/register";
    public static final String UPDATEPWD = "https://www.campus-api.example/api/auth/user/*/updatePassword";
    public static final String VERIFYPWD = "https://www.campus-api.example/api/auth/user/*/verifyPassword";
    public static final String RESETPWD = "https://www.campus-api.example/api/open/user/*/resetPassword";
    public static final String CHECKSMS = "https://www.campus-api.example/api/open/sms/*/checkSmsCodeForResetPassword";
    public static final String READNOTICE = "https://www.campus-api.example/api/auth/notice/*/readNotice";
    public static final String UNREADNOTICE = "https://www.campus-api.example/api/auth/notice/*/countUnread";
    public static final String GETORDER = "https://www.campus-api.example/api/auth/order/parent/getByUser";
    /**
     * Fence addresses live under fence/parent/ and GETLOCATION and GETTRACK under guard/parent/.
     * CORRELATEGPS sits between them but is a user/parent/ path.
     */
    public static final String ADDFENCE = "https://www.campus-api.example/api/auth/fence/parent/add";
    public static final String CORRELATEGPS = "https://www.campus-api.example/api/auth/user/parent/correlateGPS";
    public static final String UPDATEFENCE = "https://www.campus-api.example/api/auth/fence/parent/update";
    public static final String DELETEFENCE = "https://www.campus-api.example/api/auth/fence/parent/delete";
    public static final String GETFENCE = "https://www.campus-api.example/api/auth/fence/parent/get";
    public static final String LOGOUT = "https://www.campus-api.example/api/auth/user/*/logout";
    public static final String GETLOCATION = "https://www.campus-api.example/api/auth/guard/parent/getLocation";
    public static final String GETTRACK = "https://www.campus-api.example/api/auth/guard/parent/getTrack";
    public static final String GETINFO = "https://www.campus-api.example/api/auth/resource/*/getArticle";
    public static final String SHAREARTICLE = "https://www.campus-api.example/api/auth/resource/*/shareArticle";
    public static final String HITINFO = "https://www.campus-api.example/api/auth/resource/*/hitArticle";

    public static final String LEAVECOUNT = "https://www.campus-api.example/api/auth/leave/*/count/monthly";
    public static final String UNCHECKLEAVE = "https://www.campus-api.example/api/auth/leave/*/count/uncheck/byTeacher";
    public static final String ADDLEAVE = "https://www.campus-api.example/api/auth/leave/add";
    public static final String CHECKLEAVE = "https://www.campus-api.example/api/auth/leave/teacher/check";
    public static final String GETLEAVE = "https://www.campus-api.example/api/auth/leave/*/get";
    public static final String STUDENTATTENDANCE = "https://www.campus-api.example/api/auth/attendance/parent/getStudentSchoolAttendanceRecords";
    public static final String SAVEATTENDANCEDEVICE = "https://www.campus-api.example/api/auth/attendance/parent/saveAttendanceDevice";
    public static final String CLASSEXAMLIST = "https://www.campus-api.example/api/auth/exam/teacher/list";
    public static final String STUDENTEXAMLIST = "https://www.campus-api.example/api/auth/exam/parent/getExamByStudentAndSubject";
    public static final String GETPRECLASSATTENDANCE = "https://www.campus-api.example/api/auth/attendance/teacher/class/getPreClassAttendance";
    /**
     * GETCLASSSTATISTICS and YESTERDAYSTATISTICS are attendance/teacher/ paths, while
     * GETSTATISTICS is an attendance/parent/ path.
     */
    public static final String GETCLASSSTATISTICS = "https://www.campus-api.example/api/auth/attendance/teacher/countClassClassAttendance";
    public static final String YESTERDAYSTATISTICS = "https://www.campus-api.example/api/auth/attendance/teacher/countYesterdayClassAttendance";
    public static final String GETSTATISTICS = "https://www.campus-api.example/api/auth/attendance/parent/countSummaryClassAttendanceByStudent";

    public static final String CHECKVERSION = "https://www.campus-api.example/api/auth/system/*/check";
    public static final String BINDMOBILESENDSMS = "https://www.campus-api.example/api/open/sms/*/sendSmsCodeForBindMobile";
    public static final String CHANGEMOBILE = "https://www.campus-api.example/api/auth/user/*/bindMobile";
    public static final String VERIFY = "https://www.campus-api.example/api/auth/user/*/verifyToken";
    public static final String GETBANNER = "https://www.campus-api.example/api/open/system/*/getBanners";
    public static final String REGISTERSENDMSG = "https://www.campus-api.example/api/open/sms/*/sendSmsCodeForRegister";
    public static final String RESETPWDSENDMSG = "https://www.campus-api.example/api/open/sms/*/sendSmsCodeForResetPassword";

    public static final String ADDPLAYGROUND = "https://www.campus-api.example/api/auth/playground/*/add";
    public static final String GETPLAYGROUND = "https://www.campus-api.example/api/auth/playground/*/get";
    public static final String MYPLAYGROUND = "https://www.campus-api.example/api/auth/playground/*/my";
    public static final String MYLIKEPLAYGROUND = "https://www.campus-api.example/api/auth/playground/*/myLike";
    public static final String LIKEPLAYGROUND = "https://www.campus-api.example/api/auth/playground/*/like";
    public static final String DISLIKEPLAYGROUND = "https://www.campus-api.example/api/auth/playground/*/dislike";
    public static final String SHAREPLAYGROUND = "https://www.campus-api.example/api/auth/playground/*/share";
    public static final String UPDATEPLAYGROUND = "https://www.campus-api.example/api/auth/playground/*/update";
    public static final String DELETEPLAYGROUND = "https://www.campus-api.example/api/auth/playground/*/delete";
}
