/*
 * Retrofit service declaring the backend endpoints for competitions, courses, teams and the user
 * profile. Each method maps an HTTP method and a path to an RxJava Observable. That Observable
 * emits the response body converted to the named bean; myRanking instead emits a raw Gson
 * JsonObject. Parameters marked @Query are appended to the URL's query string, on POST as well as
 * GET. Because each path starts with "/", Retrofit resolves it from the root of the base URL's
 * host. Each subscription performs the request.
 */
package com.dranorio.okhttp;

import com.dranorio.bean.FindUserInfo;
import com.dranorio.bean.JoinOrganiztionBean;
import com.dranorio.bean.JoinOrganiztionByIdBean;
import com.dranorio.bean.OrganiztionNumCheckBean;
import com.dranorio.bean.PkPersonalBean;
import com.dranorio.bean.RefreshRewardBean;
import com.dranorio.bean.RegExamNumBean;
import com.dranorio.bean.ThreadBean;
import com.dranorio.bean.VideoCurriculumBean;
import com.dranorio.bean.VideoDetailBean;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api {

    /*****************************************************************************************
     * 大赛
     ***************************************************************************************/
    @GET("/common/user/regExamNum")
    Observable<RegExamNumBean> regExamNum();

    @GET("/user/task/findTask")
    Observable<ThreadBean> getFindTask(@Query("taskTypeParentId") int taskTypeParentId);

    @GET("/user/task/getAllTask")
    Observable<RefreshRewardBean> reFreshReward();

    /**
     * The page number goes in the query string, not in a request body.
     */
    @POST("/user/ranking/rankingByWinNum")
    Observable<PkPersonalBean> getBannerShow(@Query("pageNumber") int pageNumber);

    /*****************************************************************************************
     * 课程
     ***************************************************************************************/
    @GET("/api/video/course/listData")
    Observable<VideoCurriculumBean> getVideoListData();

    /**
     * Fetches a course's detail by its id.
     */
    @GET("/apiext/video/course/detail")
    Observable<VideoDetailBean> getVideoDetail(@Query("courseId") int courseId);


    /*****************************************************************************************
     * 组织
     ***************************************************************************************/
    @GET("/api/team/type/getTypeList")
    Observable<OrganiztionNumCheckBean> organiztionCheckNum();

    @GET("/api/team/info/joinTeamInfoList")
    Observable<JoinOrganiztionByIdBean> joinOrganiztionById(@Query("infoId") int infoId);

    /**
     * Creates a team with a GET request, with all five fields sent as query parameters; Retrofit
     * URL-encodes the values and leaves out any that are null.
     */
    @GET("/api/team/info/save")
    Observable<JoinOrganiztionBean> joinOrganiztion(@Query("teamTypeId") int teamTypeId,@Query("name") String name,
                                      @Query("describe") String describe,@Query("collegeName") String collegeName,
                                      @Query("majorName") String majorName);

    /**
     * Returns untyped JSON, so callers read its fields by name.
     */
    @GET("/api/team/user/myRanking")
    Observable<JsonObject> myRanking();

    /*****************************************************************************************
     * user
     ***************************************************************************************/
    @GET("/user/user/findUserInfo")
    Observable<FindUserInfo> findUserInfo();

}
