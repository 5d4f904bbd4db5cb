/*
 * Retrofit service description for part of the server API. Each method maps a GET path to an
 * Observable of a Gson-parsed bean, or a raw JsonObject, and every @Query argument is sent as a
 * URL query parameter. HttpUtils builds the implementation, so the leading-slash paths resolve
 * against the root of Catans.HOST. No request is sent until the returned Observable is subscribed,
 * and each subscription issues its own request. Data submissions, such as exam answers, also
 * travel in GET query strings.
 */
package com.dranorio.okhttp;

import com.dranorio.bean.DailyBean;
import com.dranorio.bean.EvaluationListBean;
import com.dranorio.bean.EventBusExamDialogBean;
import com.dranorio.bean.ExamActivityBean;
import com.dranorio.bean.ExamInfoBean;
import com.dranorio.bean.ExamResultDemoBean;
import com.dranorio.bean.FindUserInfo;
import com.dranorio.bean.FootPrintRecyclerBean;
import com.dranorio.bean.JoinOrganiztionBean;
import com.dranorio.bean.JoinOrganiztionByIdBean;
import com.dranorio.bean.LiveBroadcastListBean;
import com.dranorio.bean.OrganiztionExamBean;
import com.dranorio.bean.OrganiztionNumCheckBean;
import com.dranorio.bean.PkPersonalBean;
import com.dranorio.bean.PracticeQuestionBean;
import com.dranorio.bean.RefreshRewardBean;
import com.dranorio.bean.RegExamNumBean;
import com.dranorio.bean.ThreadBean;
import com.dranorio.bean.VideoCurriculumBean;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/*
   使用Retrofit的okhttp请求类
* */
public interface OkApi {

    /*
    * 提交考试答案
    * */
    @GET("/api/exam/saveResult")
    Observable<ExamResultDemoBean> submitAnswer(@Query("answers") String answers,
                                                 @Query("examUserResultId")int examUserResultId,
                                                 @Query("finishTime")int finishTime);


    /*
     * 首页排行榜接口调用
     * */
    @GET("/user/ranking/rankingByWinNum")
    Observable<PkPersonalBean> getAllRankingShow(@Query("pageNumber")int pageNumber);


    /*
     * 视频课程列表
     * */
    @GET("/api/video/course/listData")
    Observable<VideoCurriculumBean> getVideoListData(@Query("pageNumber")int pageNumber);

    /*
     * 直播课程列表
     * */
    @GET("/api/alive/DescribeLiveStreamsOnlineList")
    Observable<LiveBroadcastListBean> getLiveBroadcastList();

    /*
    * 所有考试题目
    * */
    @GET("/api/exam/getAllQuestions")
    Observable<ExamActivityBean> getAllQuestions(@Query("examInfoId")int examInfoId);

    /*
    * 调用考试规则
    * */
    @GET("/api/exam/examIllustrate")
    Observable<EventBusExamDialogBean> examRule(@Query("examInfoId")int examInfoId);

    /*
    * 机构考试题目
    * */
    @GET("/api/team/exam/getQuestion")
    Observable<OrganiztionExamBean> getOrganiztionExamQuestions();
    /*
    * 获取考试信息
    * */
    @GET("/api/exam/examInfo")
    Observable<ExamInfoBean> getExamInfo();

    /*
    *
    * 获取用户信息
    * */
    @GET("/user/user/findUserInfo")
    Observable<FindUserInfo> findUserInfo();

    /*
    * 每日任务
    * */
    @GET("/user/task/findTask")
    Observable<DailyBean> getFindDayTask(@Query("taskTypeParentId") int taskTypeParentId);
    /*
    * 商城金币准备
    * */
    @GET("/user/task/findTask")
    Observable<ThreadBean> getFindThreadTask(@Query("taskTypeParentId")int taskTypeParentId);

    /*
    * 所有任务
    * */
    @GET("/user/task/getAllTask")
    Observable<RefreshRewardBean> reFreshReward();



    /**
     * Takes no parameters: the whole result list comes back in one EvaluationListBean.
     */
    @GET("/api/evaluation/result/list")
    Observable<EvaluationListBean> evaluationList();

    /**
     * Parsed into FootPrintRecyclerBean, the same bean type that getFootPrint uses.
     */
    @GET("/common/download")
    Observable<FootPrintRecyclerBean> downLoad();


    /**
     * A level of 3 sends "/user/practice/getQuestion?level=3", the path FinalApi.Practice also
     * holds.
     */
    @GET("/user/practice/getQuestion")
    Observable<PracticeQuestionBean> getPracticeQuestions(@Query("level") int level);

    /**
     * No query parameters; the response is parsed into RegExamNumBean.
     */
    @GET("/common/user/regExamNum")
    Observable<RegExamNumBean> regExamNum();

    /**
     * Same path as FinalApi.operationDetail, parsed into FootPrintRecyclerBean.
     */
    @GET("/api/operate/findAll")
    Observable<FootPrintRecyclerBean> getFootPrint();


    /**
     * No parameters; returns the team type list as OrganiztionNumCheckBean.
     */
    @GET("/api/team/type/getTypeList")
    Observable<OrganiztionNumCheckBean> organiztionCheckNum();

    /**
     * Returns the raw JsonObject with no bean, so callers read fields by name. It uses the same
     * path as FinalApi.MyRanking.
     */
    @GET("/api/team/user/myRanking")
    Observable<JsonObject> myRanking();


    /**
     * Retrofit URL-encodes each value and leaves out a String parameter passed as null. The int
     * teamTypeId is always sent.
     */
    @GET("/api/team/info/save")
    Observable<JoinOrganiztionBean> joinOrganiztion(@Query("teamTypeId") int teamTypeId,
                                                    @Query("name") String name,
                                                    @Query("describe")String describe,
                                                    @Query("collegeName")String collegeName,
                                                    @Query("majorName")String majorName);

    /**
     * Same path as FinalApi.joinTeamInfoList, with infoId sent as the query parameter, for example
     * "?infoId=5".
     */
    @GET("/api/team/info/joinTeamInfoList")
    Observable<JoinOrganiztionByIdBean> joinOrganiztionById(@Query("infoId")int infoId);

}
