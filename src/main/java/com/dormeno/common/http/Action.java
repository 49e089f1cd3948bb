/*
 * Turns each server call the app makes into one method that builds a request bean, serializes it
 * to JSON with the private encrypt helper, and POSTs it through the inherited postRequest. Each
 * call also passes a Gson TypeToken that describes the expected ServerModel payload. The OkGo
 * request is adapted into an RxJava Observable of Response, and a map step unwraps the parsed
 * ServerModel body. Void methods subscribe at once and route the result to the caller's
 * OnResponseListener through a ResponseObservable. Methods that return an Observable leave
 * subscribing, threading and error handling to the caller. The static cancle methods stop OkGo
 * requests, either all of them or those under one tag.
 */
package com.dormeno.common.http;

import android.content.Context;

import com.bean.AddFence;
import com.bean.AddFenceRes;
import com.bean.AddHomeworkReq;
import com.bean.AddHomeworkRes;
import com.bean.AddLeaveReq;
import com.bean.AddLeaveRes;
import com.bean.AddNoticeReq;
import com.bean.AddNoticeRes;
import com.bean.AddPlayground;
import com.bean.AddPlaygroundRes;
import com.bean.Banners;
import com.bean.BindMobileSendSmsReq;
import com.bean.BindMobileSendSmsRes;
import com.bean.BuyReq;
import com.bean.BuyRes;
import com.bean.ChangeMobileReq;
import com.bean.ChangeMobileRes;
import com.bean.ChangeRoleReq;
import com.bean.ChangeRoleRes;
import com.bean.CheckLeave;
import com.bean.CheckSmsReq;
import com.bean.CheckSmsRes;
import com.bean.CheckVersionReq;
import com.bean.CheckVersionRes;
import com.bean.ChildReq;
import com.bean.ChildRes;
import com.bean.CirclePostsReq;
import com.bean.CirclePostsRes;
import com.bean.CircleReq;
import com.bean.ClassAttendanceReq;
import com.bean.ClassAttendanceRes;
import com.bean.ClassIdReq;
import com.bean.ClassLesson;
import com.bean.ClassStatisticsReq;
import com.bean.CommonRes;
import com.bean.CorrelateChildReq;
import com.bean.CorrelateChildRes;
import com.bean.CorrelateGpsReq;
import com.bean.DeleteFence;
import com.bean.DeleteHomework;
import com.bean.DeleteNotice;
import com.bean.ExamListReq;
import com.bean.ExamListRes;
import com.bean.FeedbackReq;
import com.bean.GetClassLessonReq;
import com.bean.GetClassLessonRes;
import com.bean.GetFence;
import com.bean.GetFenceRes;
import com.bean.GetInfoReq;
import com.bean.GetInfoRes;
import com.bean.GetLeaveReq;
import com.bean.GetLeaveRes;
import com.bean.GetLoction;
import com.bean.GetLoctionRes;
import com.bean.GetMyLessonsReq;
import com.bean.GetStatisticsReq;
import com.bean.GetStatisticsRes;
import com.bean.GetStudentReq;
import com.bean.GetStudentRes;
import com.bean.GetTrackReq;
import com.bean.GetTrackRes;
import com.bean.HitInfo;
import com.bean.HitInfoRes;
import com.bean.HomeworkReq;
import com.bean.HomeworkRes;
import com.bean.InitReq;
import com.bean.LeaveCountReq;
import com.bean.LeaveCountRes;
import com.bean.LeaveReq;
import com.bean.LeaveRes;
import com.bean.LessonReq;
import com.bean.LessonRes;
import com.bean.LoginReq;
import com.bean.LoginRes;
import com.bean.LogoutReq;
import com.bean.LogoutRes;
import com.bean.MyNoticeReq;
import com.bean.NickNameAndSexReq;
import com.bean.NickNameAndSexRes;
import com.bean.NoticeReq;
import com.bean.NoticeRes;
import com.bean.OrderInfoReq;
import com.bean.OrderInfoRes;
import com.bean.PhotosBean;
import com.bean.PostLike;
import com.bean.PreClassAttendance;
import com.bean.QueryChildReq;
import com.bean.ReadNotice;
import com.bean.RegisterReq;
import com.bean.RegisterRes;
import com.bean.ResetPwdReq;
import com.bean.ResetPwdRes;
import com.bean.SaveAttendanceDeviceReq;
import com.bean.SendMsgReq;
import com.bean.SendMsgRes;
import com.bean.ShareArticleRes;
import com.bean.SharePlaygroundReq;
import com.bean.SharePlaygroundRes;
import com.bean.StatisticsBean;
import com.bean.StudentAttendanceReq;
import com.bean.StudentAttendanceRes;
import com.bean.StudentExamListReq;
import com.bean.StudentExamListRes;
import com.bean.Students;
import com.bean.TeacherAddPlayground;
import com.bean.UnCheckRes;
import com.bean.UnReadNoticeReq;
import com.bean.UnReadNoticeRes;
import com.bean.UpDateFence;
import com.bean.UpDateHomework;
import com.bean.UpDateHomeworkRes;
import com.bean.UpDateRollCall;
import com.bean.UpdataPlayground;
import com.bean.UpdateClassAttendanceReq;
import com.bean.UpdateClassAttendanceRes;
import com.bean.UpdatePwdReq;
import com.bean.UpdateRelation;
import com.bean.User;
import com.bean.UserBean;
import com.bean.VerifyPasswordReq;
import com.bean.VerifyPasswordRes;
import com.bean.YesterdayClassStatisticsReq;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableResponse;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Declares no fields of its own, so per-request state lives in the OkGo request each method
 * builds. Every method hands its Context argument, named tag, to postRequest together with the URL
 * and the expected result type, so calls from different screens never share mutable state here.
 */
public class Action extends ActionService {

    /**
     * Fetches a student's school attendance records for a date range, one page at a time. The five
     * numeric arguments go into StudentAttendanceReq in the order they are received, so startDate,
     * endDate, pageNo and pageSize reach the server exactly as the caller passed them.
     */
    public void studentAttendance(long studentId, long startDate, long endDate, int pageNo, int pageSize, Context tag,
        final OnResponseListener l) {
        // The anonymous TypeToken subclass keeps the full generic type
        // ServerModel<StudentAttendanceRes> at runtime despite erasure, and that Type is handed to
        // postRequest with the URL. The JSON body must be attached with upJson before adapt,
        // because adapt returns an Observable rather than the request, and a body can no longer be
        // set after that.
        postRequest(tag, "https://www.campus.example/api/auth/attendance/parent/getStudentSchoolAttendanceRecords",
            new TypeToken<ServerModel<StudentAttendanceRes>>() {}.getType())
            .upJson(Action.encrypt(new StudentAttendanceReq(studentId, startDate, endDate, pageNo, pageSize))).
            adapt(new ObservableResponse<ServerModel>())
            .map(new Function<Response<ServerModel>, ServerModel>() {
                // Unwraps the OkGo Response to its parsed ServerModel. Under RxJava 2 a mapper
                // that returns null raises a NullPointerException, so a response that arrives
                // without a body reaches the subscriber as an error, not as a null value.
                @Override
                public ServerModel apply(
                    @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                    ServerModel body = serverModelResponse.body();
                    return body;
                }
            }).subscribe(new ResponseObservable(l));
    }

    /**
     * Asks for unread notice counts scoped by three id lists. Gson serializes each list as a JSON
     * array, and the lists are passed to UnReadNoticeReq in student, class, school order, matching
     * this method's parameters.
     */
    public void unReadNotice(List<Long> studentId, List<Integer> classId, List<Integer> schoolId, Context tag,
        final OnResponseListener l) {

        postRequest(tag, "https://www.campus.example/api/auth/notice/*/countUnread",
            new TypeToken<ServerModel<UnReadNoticeRes>>() {}.getType())
            .upJson(Action.encrypt(new UnReadNoticeReq(studentId, classId, schoolId))).
            adapt(new ObservableResponse<ServerModel>())
            .map(new Function<Response<ServerModel>, ServerModel>() {
                @Override
                public ServerModel apply(
                    @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                    ServerModel body = serverModelResponse.body();
                    return body;
                }
            }).subscribe(new ResponseObservable(l));
    }

    /**
     * Marks a homework item as read. The id is wrapped in DeleteHomework, the same bean
     * deleteHomework sends, so any change to that bean changes the body of both calls.
     */
    public void readHomework(int homeworkId, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/homework/parent/read",
            new TypeToken<ServerModel<CommonRes>>() {}.getType())
            .upJson(Action.encrypt(new DeleteHomework(homeworkId))).adapt(new ObservableResponse<ServerModel>())
            .map(new Function<Response<ServerModel>, ServerModel>() {
                @Override
                public ServerModel apply(@NonNull Response<ServerModel> serverModelResponse)
                    throws Exception {
                    ServerModel body = serverModelResponse.body();
                    return body;
                }
            }).subscribe(new ResponseObservable(l));
    }

    /**
     * Counts unread homework for the given classes, wrapping the id list in ClassIdReq. The reply
     * is parsed as UnCheckRes, the same payload type that unCheckLeave uses, so both counters
     * share one result shape.
     */
    public void unReadHomework(List<Integer> classIds, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/homework/parent/count/unread",
            new TypeToken<ServerModel<UnCheckRes>>() {}.getType())
            .upJson(Action.encrypt(new ClassIdReq(classIds))).adapt(new ObservableResponse<ServerModel>())
            .map(new Function<Response<ServerModel>, ServerModel>() {
                @Override
                public ServerModel apply(@NonNull Response<ServerModel> serverModelResponse)
                    throws Exception {
                    ServerModel body = serverModelResponse.body();
                    return body;
                }
            }).subscribe(new ResponseObservable(l));
    }

    /**
     * Counts leave requests not yet checked. No caller values are sent: the body is a freshly
     * constructed CommonRes serialized by Gson, so its content depends only on that bean's default
     * field values.
     */
    public void unCheckLeave(Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/leave/*/count/uncheck/byTeacher",
            new TypeToken<ServerModel<UnCheckRes>>() {}.getType())
            .upJson(Action.encrypt(new CommonRes()))
            .adapt(new ObservableResponse<ServerModel>())
            .map(new Function<Response<ServerModel>, ServerModel>() {
                @Override
                public ServerModel apply(@NonNull Response<ServerModel> serverModelResponse)
                    throws Exception {
                    ServerModel body = serverModelResponse.body();
                    return body;
                }
            }).subscribe(new ResponseObservable(l));
    }

    /**
     * Switches the user's active school role. ChangeRoleReq takes the school id first and the role
     * id second, the reverse of this method's parameter order, so any added parameter must be
     * placed with that swap in mind.
     */
    public void changeRole(int roleId, int SchoolId, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/user/*/changeSchoolRole",
            new TypeToken<ServerModel<ChangeRoleRes>>() {}.getType())
            .upJson(Action.encrypt(new ChangeRoleReq(SchoolId, roleId)))
            .adapt(new ObservableResponse<ServerModel>())
            .map(new Function<Response<ServerModel>, ServerModel>() {
                @Override
                public ServerModel apply(@NonNull Response<ServerModel> serverModelResponse)
                    throws Exception {
                    ServerModel body = serverModelResponse.body();
                    return body;
                }
            }).subscribe(new ResponseObservable(l));
    }

    /**
     * Fetches the subjects found in a class's lessons for one classId. The reply is parsed as
     * GetClassLessonRes.
     */
    public void getClassLesson(int classId, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/lesson/*/getSubjectsFromLesson",
            new TypeToken<ServerModel<GetClassLessonRes>>() {}.getType())
            .upJson(Action.encrypt(new GetClassLessonReq(classId)))
            .adapt(new ObservableResponse<ServerModel>())
            .map(new Function<Response<ServerModel>, ServerModel>() {
                @Override
                public ServerModel apply(
                    @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                    ServerModel body = serverModelResponse.body();
                    return body;
                }
            }).subscribe(new ResponseObservable(l));
    }

    /**
     * Requests the previous day's attendance counts for one class. The reply is parsed as
     * StatisticsBean, the same payload type that getStudentStatistics uses.
     */
    public void yesterdayStatistics(int classId, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/attendance/teacher/countYesterdayClassAttendance",
            new TypeToken<ServerModel<StatisticsBean>>() {}.getType())
            .upJson(Action.encrypt(new YesterdayClassStatisticsReq(classId)))
            .adapt(new ObservableResponse<ServerModel>())
            .map(new Function<Response<ServerModel>, ServerModel>() {
                @Override
                public ServerModel apply(
                    @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                    ServerModel body = serverModelResponse.body();
                    return body;
                }
            }).subscribe(new ResponseObservable(l));
    }

    /**
     * Requests class-wide attendance totals for classId and parses them as GetStatisticsRes.
     * Despite the similar name, it uses a different request bean and result type from
     * getStudentStatistics.
     */
    public void getClassStatistics(int classId, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/attendance/teacher/countClassClassAttendance",
            new TypeToken<ServerModel<GetStatisticsRes>>() {}.getType())
            .upJson(Action.encrypt(new ClassStatisticsReq(classId)))
            .adapt(new ObservableResponse<ServerModel>())
            .map(new Function<Response<ServerModel>, ServerModel>() {
                @Override
                public ServerModel apply(
                    @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                    ServerModel body = serverModelResponse.body();
                    return body;
                }
            }).subscribe(new ResponseObservable(l));
    }

    /**
     * Requests one student's summarized class attendance within a class. studentId is a long while
     * classId is an int, matching the GetStatisticsReq constructor, and the reply is parsed as
     * StatisticsBean.
     */
    public void getStudentStatistics(long studentId, int classId, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/attendance/parent/countSummaryClassAttendanceByStudent",
            new TypeToken<ServerModel<StatisticsBean>>() {}.getType())
            .upJson(Action.encrypt(new GetStatisticsReq(studentId, classId)))
            .adapt(new ObservableResponse<ServerModel>())
            .map(new Function<Response<ServerModel>, ServerModel>() {
                @Override
                public ServerModel apply(
                    @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                    ServerModel body = serverModelResponse.body();
                    return body;
                }
            }).subscribe(new ResponseObservable(l));
    }

    /**
     * Lists the exams of one class and subject, paged by page and size. The four ints pass into
     * ExamListReq in parameter order, and the reply is parsed as ExamListRes.
     */
    public void classExamList(int schoolClassId, int subjectId, int page, int size, Context tag,
        final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/exam/teacher/list",
            new TypeToken<ServerModel<ExamListRes>>() {}.getType())
            .upJson(Action.encrypt(new ExamListReq(schoolClassId, subjectId, page, size)))
            .adapt(new ObservableResponse<ServerModel>())
            .map(new Function<Response<ServerModel>, ServerModel>() {
                @Override
                public ServerModel apply(@NonNull Response<ServerModel> serverModelResponse)
                    throws Exception {
                    ServerModel body = serverModelResponse.body();
                    return body;
                }
            }).subscribe(new ResponseObservable(l));
    }

    /**
     * Lists one student's exams for a subject within a class. All five values pass into
     * StudentExamListReq in the same order as the parameters, with the long studentId first, and
     * the reply is parsed as StudentExamListRes.
     */
    public void studentExamList(long studentId, int subjectId, int classId, int page, int size, Context tag,
        final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/exam/parent/getExamByStudentAndSubject",
            new TypeToken<ServerModel<StudentExamListRes>>() {}.getType())
            .upJson(Action.encrypt(new StudentExamListReq(studentId, subjectId, classId, page, size)))
            .adapt(new ObservableResponse<ServerModel>())
            .map(new Function<Response<ServerModel>, ServerModel>() {
                @Override
                public ServerModel apply(
                    @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                    ServerModel body = serverModelResponse.body();
                    return body;
                }
            }).subscribe(new ResponseObservable(l));
    }

    /**
     * Edits an existing homework. The fields go into UpDateHomework in parameter order, which
     * mirrors addHomework with homeworkId appended last. pictureUrls and voiceUrls travel as
     * single strings rather than lists, so any joining of several URLs happens before this call.
     */
    public void upDateHomework(int classId, int subjectId, String title, String content, String pictureUrls,
        String voiceUrls, long jssj, long homeworkId, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/homework/teacher/update",
            new TypeToken<ServerModel<UpDateHomeworkRes>>() {}.getType())
            .upJson(Action.encrypt(new UpDateHomework(classId, subjectId, title, content, pictureUrls, voiceUrls, jssj,
                homeworkId))).adapt(new ObservableResponse<ServerModel>())
            .map(new Function<Response<ServerModel>, ServerModel>() {
                @Override
                public ServerModel apply(
                    @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                    ServerModel body = serverModelResponse.body();
                    return body;
                }
            }).subscribe(new ResponseObservable(l));
    }

    /**
     * Deletes a homework by id. The long id is wrapped in DeleteHomework, which readHomework also
     * uses, and only a CommonRes is expected back.
     */
    public void deleteHomework(long id, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/homework/teacher/delete",
            new TypeToken<ServerModel<CommonRes>>() {}.getType())
            .upJson(Action.encrypt(new DeleteHomework(id))).adapt(new ObservableResponse<ServerModel>())
            .map(new Function<Response<ServerModel>, ServerModel>() {
                @Override
                public ServerModel apply(@NonNull Response<ServerModel> serverModelResponse)
                    throws Exception {
                    ServerModel body = serverModelResponse.body();
                    return body;
                }
            }).subscribe(new ResponseObservable(l));
    }

    /**
     * Pages through the current user's orders. Only page and size form the body, and no user id is
     * part of the request, so the result depends on what postRequest attaches for the session.
     */
    public void getOrder(int page, int size, Context tag,
        final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/order/parent/getByUser",
            new TypeToken<ServerModel<OrderInfoRes>>() {
        }.getType())
            .upJson(Action.encrypt(new OrderInfoReq(page, size))).
            adapt(new ObservableResponse<ServerModel>())
            .map(new Function<Response<ServerModel>, ServerModel>() {
                @Override
                public ServerModel apply(
                    @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                    ServerModel body = serverModelResponse.body();
                    return body;
                }
            }).subscribe(new ResponseObservable(l));
    }

    /**
     * Lists the students of a class. The reply is parsed as GetStudentRes.
     */
    public void getStudent(int classId, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/user/*/getStudents",
            new TypeToken<ServerModel<GetStudentRes>>() {}.getType())
            .upJson(Action.encrypt(new GetStudentReq(classId)))
            .adapt(new ObservableResponse<ServerModel>())
            .map(new Function<Response<ServerModel>, ServerModel>() {
                @Override
                public ServerModel apply(
                    @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                    ServerModel body = serverModelResponse.body();
                    return body;
                }
            }).subscribe(new ResponseObservable(l));
    }

    /**
     * Corrects an existing roll call. The attendance record is identified by a string id, and
     * rollBook carries per-student UpDateRollCall.RollBookBean entries. The result type is only
     * CommonRes.
     */
    public void upDateRollCall(String id, List<UpDateRollCall.RollBookBean> rollBook, Context tag,
        final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/attendance/teacher/class/update",
            new TypeToken<ServerModel<CommonRes>>() {
        }.getType())
            .upJson(Action.encrypt(new UpDateRollCall(id, rollBook)))
            .adapt(new ObservableResponse<ServerModel>())
            .map(new Function<Response<ServerModel>, ServerModel>() {
                @Override
                public ServerModel apply(
                    @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                    ServerModel body = serverModelResponse.body();
                    return body;
                }
            }).subscribe(new ResponseObservable(l));
    }

    /**
     * Submits a new roll call for a lesson. Unlike upDateRollCall, it identifies the lesson by an
     * int and takes UpdateClassAttendanceReq.RollBookBean entries, so the two roll-book types are
     * not interchangeable.
     */
    public void rollCall(int lessonId, List<UpdateClassAttendanceReq.RollBookBean> rollBook, Context tag,
        final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/attendance/teacher/class/callTheRoll",
            new TypeToken<ServerModel<UpdateClassAttendanceRes>>() {}.getType())
            .upJson(Action.encrypt(new UpdateClassAttendanceReq(lessonId, rollBook)))
            .adapt(new ObservableResponse<ServerModel>())
            .map(new Function<Response<ServerModel>, ServerModel>() {
                @Override
                public ServerModel apply(
                    @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                    ServerModel body = serverModelResponse.body();
                    return body;
                }
            }).subscribe(new ResponseObservable(l));
    }

    /**
     * Pages through the teacher's class attendance records with ClassAttendanceReq. The reply is
     * parsed as ClassAttendanceRes.
     */
    public void classAttendance(int pageNo, int pageSize, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/attendance/teacher/class/get",
            new TypeToken<ServerModel<ClassAttendanceRes>>() {}.getType())
            .upJson(Action.encrypt(new ClassAttendanceReq(pageNo, pageSize)))
            .adapt(new ObservableResponse<ServerModel>())
            .map(new Function<Response<ServerModel>, ServerModel>() {
                @Override
                public ServerModel apply(
                    @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                    ServerModel body = serverModelResponse.body();
                    return body;
                }
            }).subscribe(new ResponseObservable(l));
    }

    /**
     * Fetches pre-class attendance data. Like unCheckLeave, it sends a default CommonRes as the
     * body, and the reply is parsed as PreClassAttendance.
     */
    public void preClassAttendance(Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/attendance/teacher/class/getPreClassAttendance",
            new TypeToken<ServerModel<PreClassAttendance>>() {}.getType())
            .upJson(Action.encrypt(new CommonRes()))
            .adapt(new ObservableResponse<ServerModel>())
            .map(new Function<Response<ServerModel>, ServerModel>() {
                @Override
                public ServerModel apply(
                    @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                    ServerModel body = serverModelResponse.body();
                    return body;
                }
            }).subscribe(new ResponseObservable(l));
    }

    /**
     * Creates a homework. jssj is passed as a long after the text and media strings, in the same
     * order UpDateHomework uses minus the id, and the reply is AddHomeworkRes.
     */
    public void addHomework(int classId, int subjectId, String title, String content, String pictureUrls,
        String voiceUrls, long jssj, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/homework/teacher/add",
            new TypeToken<ServerModel<AddHomeworkRes>>() {}.getType())
            .upJson(Action.encrypt(new AddHomeworkReq(classId, subjectId, title, content, pictureUrls, voiceUrls,
                jssj))).adapt(new ObservableResponse<ServerModel>())
            .map(new Function<Response<ServerModel>, ServerModel>() {
                @Override
                public ServerModel apply(
                    @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                    ServerModel body = serverModelResponse.body();
                    return body;
                }
            }).subscribe(new ResponseObservable(l));
    }

    /**
     * Records a decision on a leave request. The int result is passed through to CheckLeave
     * untouched, so the meaning of each value is decided by the server, and only CommonRes comes
     * back.
     */
    public void checkLeave(int id, int result, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/leave/teacher/check",
            new TypeToken<ServerModel<CommonRes>>() {}.getType())
            .upJson(Action.encrypt(new CheckLeave(id, result))).adapt(new ObservableResponse<ServerModel>())
            .map(new Function<Response<ServerModel>, ServerModel>() {
                @Override
                public ServerModel apply(@NonNull Response<ServerModel> serverModelResponse)
                    throws Exception {
                    ServerModel body = serverModelResponse.body();
                    return body;
                }
            }).subscribe(new ResponseObservable(l));
    }

    /**
     * Pages through leave requests with GetLeaveReq. The leave method posts to the same URL, but
     * with a LeaveReq that also carries yunNum, and it parses the reply as LeaveRes instead of
     * GetLeaveRes.
     */
    public void getLeave(int pageNo, int pageSize, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/leave/*/get",
            new TypeToken<ServerModel<GetLeaveRes>>() {}.getType())
            .upJson(Action.encrypt(new GetLeaveReq(pageNo, pageSize))).
            adapt(new ObservableResponse<ServerModel>())
            .map(new Function<Response<ServerModel>, ServerModel>() {
                @Override
                public ServerModel apply(
                    @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                    ServerModel body = serverModelResponse.body();
                    return body;
                }
            }).subscribe(new ResponseObservable(l));
    }

    /**
     * Places an order. BuyReq receives a fixed "android" string between orderType and amountPay,
     * which the caller cannot change. amountPay travels as a String, so any number formatting must
     * be done before the call. payType and goodsType follow unchanged.
     */
    public void buy(String associatedId, int num, long bindingUserId, int orderType, String amountPay, int payType, int goodsType, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/order/parent/pay", new TypeToken<ServerModel<BuyRes>>() {}.getType())
                .upJson(Action.encrypt(new BuyReq(associatedId, num, bindingUserId, orderType, "android", amountPay, payType, goodsType))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Updates a geofence. UpDateFence receives a fixed 1 after terId and expects bRegion before
     * type, which differs from this method's parameter order. When editing, map the arguments by
     * position: name, bRegion, type.
     */
    public void upDateFence(int fenceId, int terId, String name, int type, String bRegion, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/fence/parent/update", new TypeToken<ServerModel<AddFenceRes>>() {}.getType())
                .upJson(Action.encrypt(new UpDateFence(fenceId, terId, 1, name, bRegion, type))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }


    /**
     * Deletes a geofence by id. Only a CommonRes is expected back.
     */
    public void deleteFence(int id, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/fence/parent/delete", new TypeToken<ServerModel<CommonRes>>() {}.getType())
                .upJson(Action.encrypt(new DeleteFence(id))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Lists the fences set up for one bound user. The reply is parsed as GetFenceRes.
     */
    public void getFence(int bindingUserId, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/fence/parent/get", new TypeToken<ServerModel<GetFenceRes>>() {}.getType())
                .upJson(Action.encrypt(new GetFence(bindingUserId))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Creates a fence. As in upDateFence, a fixed 1 is inserted, and AddFence takes name, bRegion
     * and type in that order. For example, addFence(7, "home", 2, region) builds AddFence(7, 1,
     * "home", region, 2).
     */
    public void addFence(int bindingUserId,String name,int type,String bRegion, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/fence/parent/add", new TypeToken<ServerModel<AddFenceRes>>() {}.getType())
                .upJson(Action.encrypt(new AddFence(bindingUserId,1,name,bRegion,type))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Fetches the track recorded for a GPS device code between startDate and endDate. GetTrackReq
     * receives the three values in parameter order, and the reply is parsed as GetTrackRes.
     */
    public void getTrack(String gpsCode, long startDate, long endDate, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/guard/parent/getTrack", new TypeToken<ServerModel<GetTrackRes>>() {}.getType())
                .upJson(Action.encrypt(new GetTrackReq(gpsCode, startDate, endDate))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Fetches the location for a GPS device code. The request bean is GetLoction and the reply is
     * GetLoctionRes, spelled as declared.
     */
    public void getLocation(String gpsCode, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/guard/parent/getLocation", new TypeToken<ServerModel<GetLoctionRes>>() {}.getType())
                .upJson(Action.encrypt(new GetLoction(gpsCode))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Chooses the endpoint and body from id, then builds one request. Any id other than 0, 1 or 2
     * leaves the defaults in place, so it behaves like case 0.
     */
    public void circlePosts(int id, int schoolID,int page,int size, Context tag, final OnResponseListener l) {
        // 0: recent posts, 1: my posts, 2: posts I liked
        String url = "https://www.campus.example/api/auth/playground/*/get";
        // The defaults are set before the switch so that url and json are definitely assigned on
        // every path, including ids the switch does not match.
        String json=Action.encrypt(new CircleReq(schoolID,page,size));
        switch (id) {
            case 0:
                url = "https://www.campus.example/api/auth/playground/*/get";
                // Rebuilds the same URL and body as the defaults, so case 0 and unmatched ids send
                // identical requests.
                json=Action.encrypt(new CircleReq(schoolID,page,size));
                break;
            case 1:
                url = "https://www.campus.example/api/auth/playground/*/my";
                // The own-posts request drops schoolID. For example, id 1 with page 2 and size 10
                // sends CirclePostsReq(2, 10) and no school id.
                json=Action.encrypt(new CirclePostsReq(page,size));
                break;
            case 2:
                url = "https://www.campus.example/api/auth/playground/*/myLike";
                // Only the URL changes here, so the liked-posts request keeps the default
                // CircleReq body with schoolID, page and size.
                break;
        }

        // All three branches parse the reply as CirclePostsRes, so one result type serves every
        // list this method can return.
        postRequest(tag, url, new TypeToken<ServerModel<CirclePostsRes>>() {
        }.getType())
                .upJson(json).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Edits an existing post's text and photos. The post id is a string, and the reply is
     * AddPlaygroundRes, the same type publishPost uses.
     */
    public void updataPost(String id, String content, List<PhotosBean> photosBeen, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/playground/*/update", new TypeToken<ServerModel<AddPlaygroundRes>>() {}.getType())
                .upJson(Action.encrypt(new UpdataPlayground(id, content, photosBeen))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Publishes a post and picks the request bean from studentId before the chain is adapted.
     */
    public void publishPost(String content, List<PhotosBean> photosBeen, long studentId, int schoolID, Context tag, final OnResponseListener l) {
        // The request is kept in a local so that either branch below can attach the body. upJson
        // has to run before adapt, since adapt hands back an Observable rather than the request.
        PostRequest<ServerModel> request = postRequest(tag, "https://www.campus.example/api/auth/playground/*/add", new TypeToken<ServerModel<AddPlaygroundRes>>() {
        }.getType());
        // a student id of -1 means the post is published by a teacher
        if(studentId==-1){
            // The teacher variant carries only content, photos and school id, so no student id is
            // serialized.
            request.upJson(Action.encrypt(new TeacherAddPlayground(content,photosBeen,schoolID)));
        }else{
            // For example, studentId 42 with schoolID 3 sends AddPlayground with both ids, while
            // -1 takes the branch above instead.
            request.upJson(Action.encrypt(new AddPlayground(content,photosBeen,studentId,schoolID)));
        }
        // From here the chain matches the other methods: adapt to an Observable, unwrap the body,
        // and pass it to a ResponseObservable built from the listener.
        request.adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                })
                .subscribe(new ResponseObservable(l));
    }

    /**
     * Deletes a post by its string id. The id is wrapped in PostLike, the same bean that postLike
     * and postUnlike send, so all three share one body shape.
     */
    public void deletePost(String id, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/playground/*/delete", new TypeToken<ServerModel<CommonRes>>() {}.getType())
                .upJson(Action.encrypt(new PostLike(id))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Likes a post identified by its string id. The reply is parsed as CommonRes.
     */
    public void postLike(String id, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/playground/*/like", new TypeToken<ServerModel<CommonRes>>() {}.getType())
                .upJson(Action.encrypt(new PostLike(id))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Removes the like from a post. It mirrors postLike with a different URL and the same PostLike
     * body.
     */
    public void postUnlike(String id, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/playground/*/dislike", new TypeToken<ServerModel<CommonRes>>() {}.getType())
                .upJson(Action.encrypt(new PostLike(id))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Fetches the banner list. Like the other calls without parameters, it sends a default
     * CommonRes body, and the reply is parsed as Banners.
     */
    public void getBanner(Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/open/system/*/getBanners", new TypeToken<ServerModel<Banners>>() {}.getType())
                .upJson(Action.encrypt(new CommonRes())).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Shares a playground post by its string id. The reply is parsed as SharePlaygroundRes.
     */
    public void sharePlayground(String id, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/playground/*/share", new TypeToken<ServerModel<SharePlaygroundRes>>() {}.getType())
                .upJson(Action.encrypt(new SharePlaygroundReq(id))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Shares an article. The int id is wrapped in HitInfo, the same bean hitInfo sends, and a
     * ShareArticleRes comes back.
     */
    public void shareArticle(int id, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/resource/*/shareArticle", new TypeToken<ServerModel<ShareArticleRes>>() {}.getType())
                .upJson(Action.encrypt(new HitInfo(id))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Records a hit on an article. It sends the same HitInfo body as shareArticle but parses the
     * reply as HitInfoRes.
     */
    public void hitInfo(int id, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/resource/*/hitArticle", new TypeToken<ServerModel<HitInfoRes>>() {}.getType())
                .upJson(Action.encrypt(new HitInfo(id))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Pages through articles with GetInfoReq. The reply is parsed as GetInfoRes.
     */
    public void getInfo(int pageNo, int pageSize, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/resource/*/getArticle", new TypeToken<ServerModel<GetInfoRes>>() {}.getType())
                .upJson(Action.encrypt(new GetInfoReq(pageNo, pageSize))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Checks for an app update. A fixed application identifier string is placed ahead of the
     * caller's os and version in CheckVersionReq, so callers supply only the platform and the
     * current version.
     */
    public void checkVersion(String os, String version, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/system/*/check", new TypeToken<ServerModel<CheckVersionRes>>() {}.getType()).upJson(Action.encrypt(new CheckVersionReq("YGXT-ANDROID-APP", os, version))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Marks one notice as read. The reply is only a CommonRes.
     */
    public void readNotice(int id, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/notice/*/readNotice", new TypeToken<ServerModel<CommonRes>>() {}.getType())
                .upJson(Action.encrypt(new ReadNotice(id))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Counts a student's leave in one month. yearMonth is sent exactly as the caller formats it,
     * so the caller and server must agree on its format.
     */
    public void leaveCount(long yunNum, String yearMonth, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/leave/*/count/monthly", new TypeToken<ServerModel<LeaveCountRes>>() {}.getType()).upJson(Action.encrypt(new LeaveCountReq(yunNum, yearMonth))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Submits a leave request for student yunNum in classId, with start and end passed as longs
     * and a free-text reason. The reply is parsed as AddLeaveRes.
     */
    public void addLeave(long yunNum, int classId, long leaveDateStartOn, long leaveDateEndOn, String reason, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/leave/add", new TypeToken<ServerModel<AddLeaveRes>>() {}.getType()).upJson(Action.encrypt(new AddLeaveReq(yunNum, classId, leaveDateStartOn, leaveDateEndOn, reason))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Deletes a published notice by id. Only a CommonRes is expected back.
     */
    public void deleteNotice(int id, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/notice/teacher/delete", new TypeToken<ServerModel<CommonRes>>() {}.getType()).upJson(Action.encrypt(new DeleteNotice(id))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Sends one notice to several classes. title, content and picurl are nested in
     * AddNoticeReq.NoticeBean with the class id list beside it, so a single request covers every
     * targeted class.
     */
    public void sendNotice(List<Integer> classIds, String title, String content, String picurl, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/notice/teacher/sendClassNotice", new TypeToken<ServerModel<AddNoticeRes>>() {}.getType()).upJson(Action.encrypt(new AddNoticeReq(new AddNoticeReq.NoticeBean(title, content, picurl), classIds))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Pages through published notices filtered by nType. The reply is parsed as NoticeRes, like
     * the notice method.
     */
    public void myNotice(int nType, int pageNo, int pageSize, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/notice/teacher/myPublished", new TypeToken<ServerModel<NoticeRes>>() {}.getType()).upJson(Action.encrypt(new MyNoticeReq(nType, pageNo, pageSize))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Pages through notices by type. Here the student, class and school ids are passed as strings,
     * unlike unReadNotice, which takes lists of numbers.
     */
    public void notice(String studentID, String classId, String schoolID, int noticeType, int pageNo, int pageSize, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/notice/*/getNotices", new TypeToken<ServerModel<NoticeRes>>() {}.getType())
                .upJson(Action.encrypt(new NoticeReq(studentID, classId, schoolID, noticeType, pageNo, pageSize))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Lists homework by month for the given classes. Only the URL depends on the role; the body
     * and the result type are the same either way.
     */
    public void homework(List<Integer> classId, String yearMonth, int pageNo, int pageSize, Context tag, final OnResponseListener l) {
        String url;
        // User.isPatriarch() is read on every call, so a role change made earlier selects the
        // matching endpoint. true picks the parent URL and false picks the teacher URL.
        if (User.isPatriarch()) {
            url = "https://www.campus.example/api/auth/homework/parent/get";
        } else {
            url = "https://www.campus.example/api/auth/homework/teacher/get";
        }
        // The TypeToken is HomeworkRes for both roles, so both endpoints must answer in the same
        // shape for parsing to succeed.
        postRequest(tag, url, new TypeToken<ServerModel<HomeworkRes>>() {}.getType())
                .upJson(Action.encrypt(new HomeworkReq(classId, yearMonth, pageNo, pageSize))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                }).subscribe(new ResponseObservable(l));
    }

    /**
     * Returns the current parent's children as an Observable without subscribing. Because no
     * ResponseObservable is attached, the caller must subscribe and handle errors itself.
     */
    public Observable<ServerModel> getMychild(Context tag) {
        // The map is the final stage the caller receives. Adding a subscribe here would change the
        // return type and every caller with it.
        return postRequest(tag, "https://www.campus.example/api/auth/user/parent/getMyChildren", new TypeToken<ServerModel<ChildRes>>() {}.getType())
                .upJson(Action.encrypt(new ChildReq())).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                });
    }

    /**
     * Returns the lessons for a school and user as an Observable whose payload parses as
     * ClassLesson. Subscription is left to the caller.
     */
    public Observable<ServerModel> getMyLesson(int schoolId, int userId, Context tag) {
        return postRequest(tag, "https://www.campus.example/api/auth/lesson/teacher/getMyLessons", new TypeToken<ServerModel<ClassLesson>>() {
        }.getType())
                .upJson(Action.encrypt(new GetMyLessonsReq(schoolId, userId))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                });
    }

    /**
     * Looks up a student by the yNum string. It returns an Observable whose payload parses as
     * Students.
     */
    public Observable<ServerModel> queryChild(String yNum, Context tag) {
        return postRequest(tag, "https://www.campus.example/api/auth/user/parent/queryStudent", new TypeToken<ServerModel<Students>>() {
        }.getType())
                .upJson(Action.encrypt(new QueryChildReq(yNum))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                });
    }

    /**
     * Updates the relation between the current user and the student identified by yunNum. relation
     * is sent as the caller's string, and only a CommonRes comes back.
     */
    public void updateRelation(long yunNum, String relation, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/user/parent/updateRelation", new TypeToken<ServerModel<CommonRes>>() {
        }.getType())
                .upJson(Action.encrypt(new UpdateRelation(yunNum, relation))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                })
                .subscribe(new ResponseObservable(l));
    }

    /**
     * Pages through one student's leave requests. It shares its URL with getLeave but adds yunNum
     * to the body and parses the reply as LeaveRes.
     */
    public void leave(long yunNum, int pageNo, int pageSize, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/leave/*/get", new TypeToken<ServerModel<LeaveRes>>() {
        }.getType())
                .upJson(Action.encrypt(new LeaveReq(yunNum, pageNo, pageSize))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                })
                .subscribe(new ResponseObservable(l));
    }

    /**
     * Links a GPS device code to the student yunNum. The reply is CommonRes only.
     */
    public void correlateGps(long yunNum, String gpsCode, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/user/parent/correlateGPS", new TypeToken<ServerModel<CommonRes>>() {
        }.getType())
                .upJson(Action.encrypt(new CorrelateGpsReq(yunNum, gpsCode))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                })
                .subscribe(new ResponseObservable(l));
    }

    /**
     * Registers an attendance device serial number for a student. The reply is CommonRes only.
     */
    public void saveAttendanceDevice(long studentId, String deviceSn, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/attendance/parent/saveAttendanceDevice", new TypeToken<ServerModel<CommonRes>>() {
        }.getType())
                .upJson(Action.encrypt(new SaveAttendanceDeviceReq(studentId, deviceSn))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                })
                .subscribe(new ResponseObservable(l));
    }

    /**
     * Links the user to a student by yNum, together with the name string the caller provides. The
     * reply is parsed as CorrelateChildRes.
     */
    public void correlateChild(long yNum, String createChildName, Context tag, final OnResponseListener l) {
        postRequest(tag, "https://www.campus.example/api/auth/user/parent/correlateStudent", new TypeToken<ServerModel<CorrelateChildRes>>() {
        }.getType())
                .upJson(Action.encrypt(new CorrelateChildReq(yNum, createChildName))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                })
                .subscribe(new ResponseObservable(l));
    }

    /**
     * Returns the lessons of a class as an Observable that has no subscriber yet. The payload
     * parses as LessonRes.
     */
    public Observable<ServerModel> lesson(int classId, Context tag) {
        return postRequest(tag, "https://www.campus.example/api/auth/lesson/*/get", new TypeToken<ServerModel<LessonRes>>() {}.getType())
                .upJson(Action.encrypt(new LessonReq(classId))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                });
    }

    /**
     * Submits feedback text with contact details. It returns an Observable, so the caller decides
     * when the request runs and how any failure is reported.
     */
    public Observable<ServerModel> feedback(String content, String contact, Context tag) {
        return postRequest(tag, "https://www.campus.example/api/auth/feedback/add", new TypeToken<ServerModel<CommonRes>>() {}.getType())
                .upJson(Action.encrypt(new FeedbackReq(content, contact))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                });
    }

    /**
     * Changes the password. The old and new values are placed in UpdatePwdReq in that order.
     */
    public Observable<ServerModel> updatePwd(String oldPassword, String password, Context tag) {
        return postRequest(tag, "https://www.campus.example/api/auth/user/*/updatePassword", new TypeToken<ServerModel<CommonRes>>() {}.getType())
                .upJson(Action.encrypt(new UpdatePwdReq(oldPassword, password))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                });
    }

    /**
     * Logs the user out. LogoutReq is built without arguments, so its serialized content comes
     * entirely from the bean's defaults.
     */
    public Observable<ServerModel> logout(Context tag) {
        return postRequest(tag, "https://www.campus.example/api/auth/user/*/logout", new TypeToken<ServerModel<LogoutRes>>() {}.getType())
                .upJson(Action.encrypt(new LogoutReq())).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                });
    }

    /**
     * Sets a new password using reSetToken. The password and the token go into ResetPwdReq in that
     * order, and the reply is parsed as ResetPwdRes.
     */
    public Observable<ServerModel> resetPwd(String password, String reSetToken, Context tag) {
        return postRequest(tag, "https://www.campus.example/api/open/user/*/resetPassword", new TypeToken<ServerModel<ResetPwdRes>>() {}.getType())
                .upJson(Action.encrypt(new ResetPwdReq(password, reSetToken))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                });
    }

    /**
     * Updates nickname, sex and photo in one call. sex is an int passed through unchanged, and
     * photo is a string.
     */
    public Observable<ServerModel> nickNameAndSex(String nickname, int sex, String photo, Context tag) {
        return postRequest(tag, "https://www.campus.example/api/auth/user/*/updateProfile", new TypeToken<ServerModel<NickNameAndSexRes>>() {}.getType())
                .upJson(Action.encrypt(new NickNameAndSexReq(nickname, sex, photo))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                });
    }

    /**
     * Sends an argument-free InitReq to the token verification endpoint and parses the reply as
     * UserBean. The map step only unwraps the body, so the caller must check the ServerModel and
     * decide how to proceed.
     */
    public Observable<ServerModel> init(Context tag) {
        return postRequest(tag, "https://www.campus.example/api/auth/user/*/verifyToken", new TypeToken<ServerModel<UserBean>>() {}.getType())
                .upJson(Action.encrypt(new InitReq())).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                });
    }

    /**
     * Checks a password entered by the user. The reply is parsed as VerifyPasswordRes.
     */
    public Observable<ServerModel> verifyPassword(String password, Context tag) {
        return postRequest(tag, "https://www.campus.example/api/auth/user/*/verifyPassword", new TypeToken<ServerModel<VerifyPasswordRes>>() {}.getType())
                .upJson(Action.encrypt(new VerifyPasswordReq(password))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                });
    }

    /**
     * Requests an SMS code for binding a phone number. The reply is parsed as
     * BindMobileSendSmsRes.
     */
    public Observable<ServerModel> bindMobileSendSms(String phone, Context tag) {
        return postRequest(tag, "https://www.campus.example/api/open/sms/*/sendSmsCodeForBindMobile", new TypeToken<ServerModel<BindMobileSendSmsRes>>() {}.getType())
                .upJson(Action.encrypt(new BindMobileSendSmsReq(phone))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                });
    }

    /**
     * Binds a new phone number. ChangeMobileReq takes newCode first and phone second, the reverse
     * of this method, with oldCode last.
     */
    public Observable<ServerModel> changeMobile(String phone, String newCode, String oldCode, Context tag) {
        return postRequest(tag, "https://www.campus.example/api/auth/user/*/bindMobile", new TypeToken<ServerModel<ChangeMobileRes>>() {}.getType())
                .upJson(Action.encrypt(new ChangeMobileReq(newCode, phone, oldCode))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                });
    }


    /**
     * Checks an SMS code for the password reset flow. The phone number, the code and tempId are
     * sent together in CheckSmsReq.
     */
    public Observable<ServerModel> checkSms(String mobileNo, String smsCode, String tempId, Context tag) {
        return postRequest(tag, "https://www.campus.example/api/open/sms/*/checkSmsCodeForResetPassword", new TypeToken<ServerModel<CheckSmsRes>>() {}.getType())
                .upJson(Action.encrypt(new CheckSmsReq(mobileNo, smsCode, tempId))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                });
    }

    /**
     * Requests an SMS code. isRegiste true uses the registration URL and false uses the
     * password-reset URL, with the same SendMsgReq body in both cases.
     */
    public Observable<ServerModel> sendMsg(String phone, Context tag, boolean isRegiste) {
        String url = "https://www.campus.example/api/open/sms/*/sendSmsCodeForRegister";
        // Only the false case overrides the URL, so the registration URL is the default.
        if (!isRegiste)
            url = "https://www.campus.example/api/open/sms/*/sendSmsCodeForResetPassword";
        // The TypeToken is the same for both URLs, so both SMS endpoints are parsed as SendMsgRes.
        return postRequest(tag, url, new TypeToken<ServerModel<SendMsgRes>>() {}.getType())
                .upJson(Action.encrypt(new SendMsgReq(phone))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                });
    }


    /**
     * Registers an account. name, phone, password, code and mobileTempToken pass into RegisterReq
     * in parameter order, and the reply is parsed as RegisterRes.
     */
    public Observable<ServerModel> register(String name, String phone, String password, String code, String mobileTempToken, Context tag) {
        return postRequest(tag, "https://www.campus.example/api/open/user/*/register", new TypeToken<ServerModel<RegisterRes>>() {}.getType())
                .upJson(Action.encrypt(new RegisterReq(name, phone, password, code, mobileTempToken))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                });
    }


    /**
     * Authenticates with a login name and password. isRememberMe is serialized as a JSON boolean
     * inside LoginReq.
     */
    public Observable<ServerModel> login(String loginName, String password, boolean isRememberMe, Context tag) {
        // The map step only unwraps the body. Checking the ServerModel for success and keeping any
        // returned login data is left to the subscriber.
        return postRequest(tag, "https://www.campus.example/api/open/user/*/authenticate", new TypeToken<ServerModel<LoginRes>>() {}.getType())
                .upJson(Action.encrypt(new LoginReq(loginName, password, isRememberMe))).
                adapt(new ObservableResponse<ServerModel>())
                .map(new Function<Response<ServerModel>, ServerModel>() {
                    @Override
                    public ServerModel apply(
                            @NonNull Response<ServerModel> serverModelResponse) throws Exception {
                        ServerModel body = serverModelResponse.body();
                        return body;
                    }
                });


    }

    // Serializes the request to JSON; no encryption is applied.
    private static <REQ> String encrypt(REQ req) {
        String content = "";
        // Any runtime exception thrown by Gson is caught and its stack trace printed, so callers
        // always get a String back and a serialization failure is never propagated. A null req
        // does not throw at all, because Gson serializes it as the JSON literal null.
        try {
            // A new Gson with default settings is created on each call, so null fields are left
            // out of the JSON and no custom type adapters apply.
            Gson gson = new Gson();
            content = gson.toJson(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Cancels every request OkGo is currently tracking, including requests this class did not
     * start.
     */
    public static void cancle() {
        OkGo.getInstance().cancelAll();
    }

    /**
     * Cancels only the requests that OkGo has registered under tag and leaves all others running.
     */
    public static void cancle(Object tag) {
        OkGo.getInstance().cancelTag(tag);
    }
}
