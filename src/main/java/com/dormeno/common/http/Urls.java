package com.dormeno.common.http;

public class Urls {

    public static final String SERVER = "http://www.campus-api.example/api/";
    public static final String LOGIN = SERVER + "open/user/*/authenticate";
    public static final String MYCHILD = "http://www.campus-api.example/api/auth/user/parent/getMyChildren";
    public static final String HOMEWORK = "http://www.campus-api.example/api/auth/homework/parent/get";
    public static final String READHOMEWORK = "http://www.campus-api.example/api/auth/homework/parent/read";

    public static final String TEACHERHOMEWORK = "http://www.campus-api.example/api/auth/homework/teacher/get";
    public static final String UNREADHOMEWORK = "http://www.campus-api.example/api/auth/homework/parent/count/unread";
    public static final String NICKNAMEANDSEX = "http://www.campus-api.example/api/auth/user/*/updateProfile";

    public static final String MYNOTICE = "http://www.campus-api.example/api/auth/notice/teacher/myPublished";
    public static final String NOTICE = "http://www.campus-api.example/api/auth/notice/*/getNotices";
    public static final String CORRELATECHILD = "http://www.campus-api.example/api/auth/user/parent/correlateStudent";
    public static final String CHANGEROLE = "http://www.campus-api.example/api/auth/user/*/changeSchoolRole";
    public static final String QUERYCHILD = "http://www.campus-api.example/api/auth/user/parent/queryStudent";
    public static final String UPDATERELATION = "http://www.campus-api.example/api/auth/user/parent/updateRelation";
    public static final String FILESUPLOAD = "http://www.campus-api.example/api/auth/system/*/filesUpload";
    public static final String FILEUPLOAD = "http://www.campus-api.example/api/auth/system/*/fileUpload";
    public static final String ADDHOMEWORK = "http://www.campus-api.example/api/auth/homework/teacher/add";
    public static final String UPDATEHOMEWORK = "http://www.campus-api.example/api/auth/homework/teacher/update";
    public static final String DELETEHOMEWORK = "http://www.campus-api.example/api/auth/homework/teacher/delete";
    public static final String GETSTUDENT = "http://www.campus-api.example/api/auth/user/*/getStudents";
    public static final String FEEDBACK = "http://www.campus-api.example/api/auth/feedback/add";
    public static final String ADDNOTICE = "http://www.campus-api.example/api/auth/notice/teacher/sendClassNotice";
    public static final String DELETENOTICE = "http://www.campus-api.example/api/auth/notice/teacher/delete";
    public static final String ATTENDANCE = "http://www.campus-api.example/api/attendance/get";
    public static final String CALLTHEROLLCLASSATTENDANCE = "http://www.campus-api.example/api/auth/attendance/teacher/class/callTheRoll";
    public static final String GETCLASSATTENDANCE = "http://www.campus-api.example/api/auth/attendance/teacher/class/get";
    public static final String UPDATECLASSATTENDANCE = "http://www.campus-api.example/api/auth/attendance/teacher/class/update";
    public static final String LESSON = "http://www.campus-api.example/api/auth/lesson/*/get";
    public static final String CLASSLESSON = "http://www.campus-api.example/api/auth/lesson/*/getSubjectsFromLesson";
    public static final String MYLESSON = "http://www.campus-api.example/api/auth/lesson/teacher/getMyLessons";
    public static final String PAYORDER = "http://www.campus-api.example/api/auth/order/parent/pay";
    public static final String REGISTER = "http://www.campus-api.example/api/open/user/*/register";
    public static final String UPDATEPWD = "http://www.campus-api.example/api/auth/user/*/updatePassword";
    public static final String VERIFYPWD = "http://www.campus-api.example/api/auth/user/*/verifyPassword";
    public static final String RESETPWD = "http://www.campus-api.example/api/open/user/*/resetPassword";
    public static final String CHECKSMS = "http://www.campus-api.example/api/open/sms/*/checkSmsCodeForResetPassword";
    public static final String READNOTICE = "http://www.campus-api.example/api/auth/notice/*/readNotice";
    public static final String UNREADNOTICE = "http://www.campus-api.example/api/auth/notice/*/countUnread";
    public static final String GETORDER = "http://www.campus-api.example/api/auth/order/parent/getByUser";
    public static final String ADDFENCE = "http://www.campus-api.example/api/auth/fence/parent/add";
    public static final String CORRELATEGPS = "http://www.campus-api.example/api/auth/user/parent/correlateGPS";
    public static final String UPDATEFENCE = "http://www.campus-api.example/api/auth/fence/parent/update";
    public static final String DELETEFENCE = "http://www.campus-api.example/api/auth/fence/parent/delete";
    public static final String GETFENCE = "http://www.campus-api.example/api/auth/fence/parent/get";
    public static final String LOGOUT = "http://www.campus-api.example/api/auth/user/*/logout";
    public static final String GETLOCATION = "http://www.campus-api.example/api/auth/guard/parent/getLocation";
    public static final String GETTRACK = "http://www.campus-api.example/api/auth/guard/parent/getTrack";
    public static final String GETINFO = "http://www.campus-api.example/api/auth/resource/*/getArticle";
    public static final String SHAREARTICLE = "http://www.campus-api.example/api/auth/resource/*/shareArticle";
    public static final String HITINFO = "http://www.campus-api.example/api/auth/resource/*/hitArticle";

    public static final String LEAVECOUNT = "http://www.campus-api.example/api/auth/leave/*/count/monthly";
    public static final String UNCHECKLEAVE = "http://www.campus-api.example/api/auth/leave/*/count/uncheck/byTeacher";
    public static final String ADDLEAVE = "http://www.campus-api.example/api/auth/leave/add";
    public static final String CHECKLEAVE = "http://www.campus-api.example/api/auth/leave/teacher/check";
    public static final String GETLEAVE = "http://www.campus-api.example/api/auth/leave/*/get";
    public static final String STUDENTATTENDANCE = "http://www.campus-api.example/api/auth/attendance/parent/getStudentSchoolAttendanceRecords";
    public static final String SAVEATTENDANCEDEVICE = "http://www.campus-api.example/api/auth/attendance/parent/saveAttendanceDevice";
    public static final String CLASSEXAMLIST = "http://www.campus-api.example/api/auth/exam/teacher/list";
    public static final String STUDENTEXAMLIST = "http://www.campus-api.example/api/auth/exam/parent/getExamByStudentAndSubject";
    public static final String GETPRECLASSATTENDANCE = "http://www.campus-api.example/api/auth/attendance/teacher/class/getPreClassAttendance";
    public static final String GETCLASSSTATISTICS = "http://www.campus-api.example/api/auth/attendance/teacher/countClassClassAttendance";
    public static final String YESTERDAYSTATISTICS = "http://www.campus-api.example/api/auth/attendance/teacher/countYesterdayClassAttendance";
    public static final String GETSTATISTICS = "http://www.campus-api.example/api/auth/attendance/parent/countSummaryClassAttendanceByStudent";

    public static final String CHECKVERSION = "http://www.campus-api.example/api/auth/system/*/check";
    public static final String BINDMOBILESENDSMS = "http://www.campus-api.example/api/open/sms/*/sendSmsCodeForBindMobile";
    public static final String CHANGEMOBILE = "http://www.campus-api.example/api/auth/user/*/bindMobile";
    public static final String VERIFY = "http://www.campus-api.example/api/auth/user/*/verifyToken";
    public static final String GETBANNER = "http://www.campus-api.example/api/open/system/*/getBanners";
    public static final String REGISTERSENDMSG = "http://www.campus-api.example/api/open/sms/*/sendSmsCodeForRegister";
    public static final String RESETPWDSENDMSG = "http://www.campus-api.example/api/open/sms/*/sendSmsCodeForResetPassword";

    public static final String ADDPLAYGROUND = "http://www.campus-api.example/api/auth/playground/*/add";
    public static final String GETPLAYGROUND = "http://www.campus-api.example/api/auth/playground/*/get";
    public static final String MYPLAYGROUND = "http://www.campus-api.example/api/auth/playground/*/my";
    public static final String MYLIKEPLAYGROUND = "http://www.campus-api.example/api/auth/playground/*/myLike";
    public static final String LIKEPLAYGROUND = "http://www.campus-api.example/api/auth/playground/*/like";
    public static final String DISLIKEPLAYGROUND = "http://www.campus-api.example/api/auth/playground/*/dislike";
    public static final String SHAREPLAYGROUND = "http://www.campus-api.example/api/auth/playground/*/share";
    public static final String UPDATEPLAYGROUND = "http://www.campus-api.example/api/auth/playground/*/update";
    public static final String DELETEPLAYGROUND = "http://www.campus-api.example/api/auth/playground/*/delete";
}
