/*
 * Central table of server endpoint addresses. Apart from the int TypeId, every field is a public
 * static String. Each one is either a literal address or a path appended to Catans.HOST or
 * Catans.USER_CENTER_HOST. All values are computed once, when the class is first initialized, so
 * reassigning a Catans host later does not change strings already built here. The fields are not
 * final, so any code can overwrite one at runtime, and every later reader sees the new value.
 * Paths ending in "/" are prefixes: appending an id such as 7 to DeleteMyContribution gives HOST +
 * "/user/question/delete/7". Several fields hold identical addresses, for example ShareSuccess and
 * ShareBindUrl, Share and ShareMatchUrl, or findCoin and coinDeatil.
 */
package com.dranorio.okhttp;

/**
 * Static initializers run top to bottom at class load. Inside this class only WebSocket reads
 * another field, TypeId, and TypeId is a compile-time constant, so reordering the fields cannot
 * leave any value half-built. No constructor is declared, so the implicit public one exists, but
 * an instance holds no state of its own.
 */
public class FinalApi {
    /**
     * A literal address that does not depend on Catans.HOST, so changing the Catans hosts leaves
     * it untouched. SystemIP2 further down is hard-coded in the same way.
     */
    public static String Cas_Host = "http://portal.example";

    /**
     * 标识商务英语
     */
    public static String PROJECT = "/common";
    /**
     * Being static final and initialized with a literal, this is a compile-time constant. The
     * compiler inlines 100 into WebSocket's concatenation and into any other class that reads
     * TypeId, so changing it means recompiling those readers as well.
     */
    public static final int TypeId = 100;

    /*app登陆接口*/
    public static String New_Login = Catans.USER_CENTER_HOST + "/app/login/login";
    public static String WebSocket = "ws://service.example/websocket/pk/" + TypeId + "/";
    public static String ChatWebSocket = Catans.HOST + "/websocket/alive/";
    public static String Backstage_Socket = "ws://service.example/websocket/msg/";
    /*websocket*/

    public static String checkLoginSynch = Catans.HOST + "/user/user/isLogined";

    /*公共*/
    public static String GetTypeList = Catans.HOST + "/user/classify";

    /*科目*/
    public static String GetTypeItemList = Catans.HOST + "/user/classify/";

    /**
     * Prefix form: adding a result id, say 12, produces HOST + "/user/result/12".
     */
    public static String GetAnswerResult = Catans.HOST + "/user/result/";

    /*我的贡献列表参数：
     * state //1审核中2未通过3。已通过
     获取*/
    public static String GetMyContributionList = Catans.HOST + "/user/question/list";

    /*提交我的答案获取*/
    public static String SubmitMyContribution = Catans.HOST + "/user/question/save";

    /**
     * Uses the same /user/question path as SubmitMyContribution and differs only in its final
     * segment, saveMultipart.
     */
    public static String SubmitMyImageContribution = Catans.HOST + "/user/question/saveMultipart";

    /*删除我的贡献参数id*/
    public static String DeleteMyContribution = Catans.HOST + "/user/question/delete/";

    /*获取战绩详情 参数 typeid
     * typeId 科目id
     * yearMonth 战绩年月
     * */
    public static String GetMyMatchRecord = Catans.HOST + "/user/pkhistory/";

    /*获取成就列表*/
    public static String GetAchievement_List = Catans.HOST + "/user/achievements/list";
    /*使用成就*/
    public static String useAchievement = Catans.HOST + "/user/achievements/use/";

    /**
     * Sits under /api/cms, the prefix shared with ArticleList and DetailArticle.
     */
    public static String Home_ADImages = Catans.HOST + "/api/cms/folderrollpicture/getList";
    /*版本更新*/
    public static String VersionUpdate = Catans.HOST + "/common/update";

    /**
     * 提交反馈
     */
    public static String FeedBack = Catans.HOST + "/user/feedBack/save";

    /**
     * 获取反馈列表
     */
    public static String FeedBackList = Catans.HOST + "/user/feedBack/feedBackList";

    /**
     * This field and the next both live under /user/user. They are separate actions, editPhoto and
     * updateInfo, so each needs its own request.
     */
    public static String Upload_Headportrait = Catans.HOST + "/user/user/editPhoto";
    public static String Upload_Prove = Catans.HOST + "/user/user/updateInfo";

    /**
     * Ends in "/", so the caller's trailing segment is appended directly, as with the other
     * slash-ended prefixes.
     */
    public static String SavePersonl_Information = Catans.HOST + "/user/user/editBase/";

    /**
     * The address is a prefix of Start_Draw: "/user/luckdraw" versus "/user/luckdraw/start".
     */
    public static String Check_Draw = Catans.HOST + "/user/luckdraw";

    /**
     * Adds the "/start" segment to the Check_Draw path.
     */
    public static String Start_Draw = Catans.HOST + "/user/luckdraw/start";

    /*搜索学校*/
    public static String School_List = Catans.USER_CENTER_HOST + "/api/school/getSchoolByKeyWords";

    /*设置学校*/
    public static String School_Setup = Catans.HOST + "/api/school/setSchool";

    /*我的好友列表  userId*/
    public static String Friend_List = Catans.HOST + "/user/friend/list/";
    /* 查找好友*/
    public static String Find_Friend = Catans.HOST + "/user/friend/findFriend";

    /* 添加好友*/
    public static String Add_Friend = Catans.HOST + "/user/friend/applyFriend/";

    /*对方还没有处理我的好友申请*/
    public static String ApplyList = Catans.HOST + "/user/friend/applyList/";

    /*处理好友*/
    public static String AgreeApply = Catans.HOST + "/user/friend/agreeFriend/";

    /*删除我的好友*/
    public static String DeleteFriend = Catans.HOST + "/user/friend/deleteFriend/";
    /****
     * 是否是我的好友
     * ****/
    public static String IsYouFriend = Catans.HOST + "/user/friend/isMyFriend/";
    /**
     * 排行榜
     */
    public static String RankingList = Catans.HOST + "/common/ranking";
    /**
     * 我的任务列表
     */
    public static String TaskList = Catans.HOST + "/user/task/list";
    /*领取任务*/
    public static String getTaskGold = Catans.HOST + "/user/task/receiveGold/";
    /**
     * 分享完毕后请求
     */
    public static String ShareTask = Catans.HOST + "/user/task/share";

    /**
     * 获取题库等级，rankTypeId参数：ranktype四、五级区分等级 typeId 参数：科目
     */
    public static String HistoryById = Catans.HOST + "/user/practice/practiceLevel";


    /*产研手册*/
    public static String CY_Manual = Catans.HOST + "/common/content/list/";
    /**
     * Paired with CY_Manual. Both end in "/" and under /common/content differ only in list versus
     * detail.
     */
    public static String CY_Manual_Detail = Catans.HOST + "/common/content/detail/";

    /**
     * Uses the "name!action.erun" path form rather than the REST-style paths above. "!" is a legal
     * unescaped character in a URL path, so plain concatenation with HOST yields a usable URL.
     */
    public static String Character_Exam = Catans.HOST + "/appgetdata!xgQuestionList.erun";
    /*上传*/
    public static String Character_Submit = Catans.HOST + "/test/xg!save.erun";
    /**
     * Shares the test/xg! resource with Character_Submit and selects the result action instead of
     * save.
     */
    public static String Character_Result = Catans.HOST + "/test/xg!result.erun";
    /**
     * Served by the same appgetdata! resource as Character_Exam and Ability_Exam, with the
     * examList action.
     */
    public static String Online_Exam_List = Catans.HOST + "/appgetdata!examList.erun";
    /*我的考试列表*/
    public static String MyExam_List = Catans.HOST + "/exam/ks!appListMyExam.erun";

    /**
     * This field and the next two are the startExam, handInExam and result actions of one exam/ks!
     * resource, all appended to HOST.
     */
    public static String Online_Exam_Question = Catans.HOST + "/exam/ks!startExam.erun";
    /**
     * Hand-in action of the exam/ks! resource that Online_Exam_Question starts.
     */
    public static String Online_Exam_Submit = Catans.HOST + "/exam/ks!handInExam.erun";
    /**
     * Result action of the same exam/ks! resource.
     */
    public static String Online_Exam_Result = Catans.HOST + "/exam/ks!result.erun";
    /**
     * The Ability group mirrors the Character group: the same appgetdata! and test/ resources,
     * with nl in place of xg.
     */
    public static String Ability_Exam = Catans.HOST + "/appgetdata!nlQuestionList.erun";
    /**
     * Save action for the nl test, matching Character_Submit's xg!save.
     */
    public static String Ability_Submit = Catans.HOST + "/test/nl!save.erun";
    /**
     * Result action for the nl test, matching Character_Result's xg!result.
     */
    public static String Ability_Result = Catans.HOST + "/test/nl!result.erun";

    /*
     * 获取热身赛参数
     * examTypeId 直播赛:1，对战赛:2
     *
     * */
    public static String Preheat = Catans.HOST + "/common/preheat";
    /*获取热身赛答案参数
     * preheatTypeId 题库ID
     * preheatScore 热身赛积分
     * */
    public static String PreheatAnswer = Catans.HOST + "/common/preheat/save";
    /**
     * The same path that OkApi.getPracticeQuestions requests through Retrofit with a level query
     * parameter. Here it is only a full string for callers that build requests themselves.
     */
    public static String Practice = Catans.HOST + "/user/practice/getQuestion";
    /**
     * The answer endpoint of the same /user/practice resource as Practice.
     */
    public static String PracticeAnswer = Catans.HOST + "/user/practice/answerPractice";
    /**
     * This field and the next three cover the /user/test resource: testInfo, the bare resource
     * path, answerTestQuestion and result.
     */
    public static String getTestDifficulty = Catans.HOST + "/user/test/testInfo";
    /**
     * The bare "/user/test" path with no action segment and no trailing slash.
     */
    public static String getTestQuestion = Catans.HOST + "/user/test";
    /**
     * Answer action of the /user/test resource.
     */
    public static String answerTestQuestion = Catans.HOST + "/user/test/answerTestQuestion";
    /**
     * Result action of the /user/test resource.
     */
    public static String getTestScore = Catans.HOST + "/user/test/result";
    /**
     * 获取当前等级收费还是免费
     * typeId 报名模块
     * rankTypeId 三级或者四级
     */
    public static String PracticeLevel = Catans.HOST + "/user/practice/practiceLevel";
    /**
     * The bare "/user/practice" path, a prefix of PracticeLevel. PracticeLevel itself holds
     * exactly the same address as HistoryById.
     */
    public static String getPracticeLevel = Catans.HOST + "/user/practice";
    //分享成功
    public static String ShareSuccess = Catans.HOST + "/user/share/saveShareInfo";
    //分享绑定成功接口
    public static String ShareBindUrl = Catans.HOST + "/user/share/saveShareInfo";
    //获取比赛分享链接
    public static String ShareMatchUrl = Catans.HOST + "/common/share/share";
    //再来一次接口
    public static String TestAgain = Catans.HOST + "/user/exam/againExam";

    //获取错题列表
    public static String GerErrorQuestion = Catans.HOST + "/user/erro";
    //回答错题
    public static String AnswerErrorQuestion = Catans.HOST + "/user/erro/answerErroQuestion";
    // 考证
    //考试
    public static String CertificateTest = Catans.HOST + "/user/exam";
    //提交答案
    public static String CertificateAnswer = Catans.HOST + "/user/exam/answerExam";
    //结果界面
    public static String CertificateResult = Catans.HOST + "/user/exam/result";
    //领证
    //获取领证列表
    public static String ProductList = Catans.HOST + "/user/certificate";
    //获取领证详情
    public static String CertificateDetail = Catans.HOST + "/user/certificate/certificateInfo";
    //检查是否可以领取
    public static String CheckGetCertificate = Catans.HOST + "/user/exam/examInfo";
    /**
     * 查询订单列表
     */
    public static String Order_List = Catans.HOST + "/user/order/findOrder";
    /**
     * 取消订单接口
     */
    public static String CancelOrder = Catans.HOST + "/user/order/cancelOrder";

    /**
     * 获取充值配置的金币数量接口
     */
    public static String Get_AddCoin_Num = Catans.HOST + "/api/user/integral/recharge";

    /**
     * 创建充值订单接口
     */
    public static String Create_Recharge_Order = Catans.HOST + "/user/order/createOrder";

    /**
     * 获取订单信息接口
     */
    public static String Get_OrderInfo = Catans.HOST + "/user/order/productInfo";

    /**
     * 创建高级证书购买订单接口
     */
    public static String Get_Order_No = Catans.HOST + "/user/order/createCertificateOrder";

    /**
     * 微信支付接口
     */
    public static String Wx_Pay = Catans.HOST + "/user/pay/weixin/appPay";

    /**
     * 微信支付结果验证接口
     */
    public static String Wx_PayResult_Verification = Catans.HOST + "/user/pay/weixin/checkPayScuu";

    /**
     * 支付宝支付接口
     */
    public static String Al_Pay = Catans.HOST + "/user/pay/alipay/appPay";

    /**
     * 支付宝支付结果验证接口
     */
    public static String Al_PayResult_Verification = Catans.HOST + "/user/pay/alipay/checkPayScuu";

    /**
     * 获取是否存在未读消息
     */
    public static String MessageNumber = Catans.HOST + "/user/news";

    /**
     * 消息列表
     */
    public static String MessageList = Catans.HOST + "/user/news/newsList";
    /**
     * 消息详情
     */
    public static String MessageDetail = Catans.HOST + "/user/news/newsInfo";
    /**
     * "/api/user/integral" with no action segment. It is also the prefix of Get_AddCoin_Num,
     * canSignUp and findCoin.
     */
    public static String getFirstLoginCoin = Catans.HOST + "/api/user/integral";

    /**
     * 商务英语文章列表
     */
    public static String ArticleList = Catans.HOST + "/api/cms/article/list";

    /**
     * 获取文章详情
     */
    public static String DetailArticle = Catans.HOST + "/api/cms/article/detail";

    /**
     * 添加收藏(答题的时候)
     */
    public static String AddCollection = Catans.HOST + "/user/adver/collection";

    /**
     * 删除收藏(答题的时候)
     */
    public static String DelCollection = Catans.HOST + "/user/adver/delCollection";


    /**
     * 文章
     **/
    public static String MyCollectList = Catans.HOST + "/api/user/collection/collectionArticleList";

    /**
     * 视频收藏列表
     **/
    public static String VideoCollectList = Catans.HOST + "/api/user/collection/collectionVideoList";
    /**
     * 判断当前文章是否被收藏
     **/
    public static String ArticlesCollection = Catans.HOST + "/api/cms/article/articleIsCollection";
    /**
     * 收藏文章、取消
     **/
    public static String CollectionArticle = Catans.HOST + "/api/user/collection/collectionArticle";
    /**
     * 绑定信息查看
     **/
    public static String WatchBindSeniorInfo = Catans.HOST + "/user/share";
    /**
     * 确定绑定导师
     **/
    public static String SureBindSenior = Catans.HOST + "/user/share/save";
    /**
     * 签到获取名称和头像
     **/
    public static String checkInfo = Catans.HOST + "/user/user/selectNameAndPosition";
    /**
     * 获取当前金币
     **/
    public static String showNowCoin = Catans.HOST + "/user/user/findCurCoin";
    /**
     * 签到接口
     **/
    public static String canSignUp = Catans.HOST + "/api/user/integral/pay";
    /**
     * 导师绑定金币明细
     **/
    public static String findCommission = Catans.HOST + "/user/user/findCommission";
    /**
     * 金币明细
     **/
    public static String findCoin = Catans.HOST + "/api/user/integral/findIntegral";

    /**
     * 查看绑定学生和导师
     **/
    public static String findRecord = Catans.HOST + "/user/user/findAll";

    /**
     * 再次测试2
     **/
    public static String SystemIP2 = "http://service.example";
    /**
     * 视频播放接口
     **/
    public static String findAliPlayer = Catans.HOST + "/api/video/courseware/play";

    // 获取验证码
    public static String GET_Auth_CODE = Catans.USER_CENTER_HOST + "/api/sendmsg/sendMsg";
    /**
     * This field and the next two use Catans.USER_CENTER_HOST, like New_Login and GET_Auth_CODE,
     * while Log_Out below goes to Catans.HOST.
     */
    public static String Verify_Auth_PhoneNum = Catans.USER_CENTER_HOST + "/app/forget/checkPhoneCode";
    /**
     * Forget-password action on the user-center host, under the same /app/forget path as
     * Verify_Auth_PhoneNum.
     */
    public static String Update_Password = Catans.USER_CENTER_HOST + "/app/forget/forget";
    /**
     * Registration on the user-center host, under /app/reg.
     */
    public static String App_Register = Catans.USER_CENTER_HOST + "/app/reg/register";
    /*登出接口*/
    public static String Log_Out = Catans.HOST + "/user/user/appLogout";

    /*
     * 获取用户id
     * */
    public static String GetUserId = Catans.HOST + "/user/user/findUserInfo";

    /*
     * 获取规则
     * */
    public static String Rule = Catans.HOST + "/common/user/rule";

    /*
     * 查看打败百分之多少人
     * */
    public static String Ranking = Catans.HOST + "/user/ranking/overPercent";
    /*
     * 同步消息
     * */
    public static String SyncMessage = Catans.HOST + "/user/user/syncUser";
    /*
     * 是否签到
     * */
    public static String IsSign = Catans.HOST + "/user/sign/isSignToday";
    /*
     * 签到
     * */
    public static String Sign = Catans.HOST + "/user/sign/saveSign";
    /*
     * 点赞
     * */
    public static String FabulousOk = Catans.HOST + "/user/linkup/saveUpInfo";

    /*
     * 新闻资讯发现任务
     * */
    public static String FindTask = Catans.HOST + "/user/task/findTask";

    /*
     * 领取奖励
     * */
    public static String ReceiveAward = Catans.HOST + "/user/task/receiveAward";

    /*
     * 胜利榜
     * */
    public static String RankingByWinNum = Catans.HOST + "/user/ranking/rankingByWinNum";

    /*
     * 所有任务
     * */
    public static String AllTask = Catans.HOST + "/user/task/getAllTask";

    /*
     * 是否有团队信息
     * */
    public static String WhetherJoin = Catans.HOST + "/api/team/user/whetherJoinTeamInfo";
    /*
     * 机构列表集合
     * */
    public static String OrganiztionList = Catans.HOST + "/api/team/info/listData";
    /*
     * 我的机构列表集合
     * */
    public static String MyOrganiztionList = Catans.HOST + "/api/team/info/findMyTeamInfoList";
    /*
     * 分享机构
     * */
    public static String ShareTeamInfo = Catans.HOST + "/api/team/info/shareTeamInfo";


    /*
     * 获取分享URL
     * */
    public static String Share = Catans.HOST + "/common/share/share";
    /*
     * 扫码获取机构信息
     * */
    public static String joinTeamInfoList = Catans.HOST + "/api/team/info/joinTeamInfoList";

    /*
     * 导师团队-我的排名
     * */
    public static String MyRanking = Catans.HOST + "/api/team/user/myRanking";

    /*
     * 我的团队的学生
     * */
    public static String OrganiztionTeam = Catans.HOST + "/api/team/user/listDate";
    /*
     * 我的团队信息
     * */
    public static String OrganiztionMembers = Catans.HOST + "/api/team/info/listData";

    /*
     * 退出机构
     * */
    public static String OutOrganiztion = Catans.HOST + "/api/team/user/quitTeam";


    /*
     * 机构考试题目
     * */
    public static String OrganiztionQuestion = Catans.HOST + "/api/team/exam/getQuestion";

    /*
     * 机构考试题目答案
     * */
    public static String OrganiztionAnswer = Catans.HOST + "/api/team/exam/answerQuestion";


    /*
     * 机构考试提交
     * */
    public static String OrganiztionSubmit = Catans.HOST + "/api/team/exam/saveResult";

    /*
     * 机构考试考试结果
     * */
    public static String OrganiztionResult = Catans.HOST + "/api/team/exam/resultPage";

    /*
     * 全部课程列表
     * */
    public static String Course = Catans.HOST + "/api/video/course/course";


    /**
     * Built on Catans.USER_CENTER_HOST under the same /app/login path as New_Login, not on
     * Catans.HOST like most fields here.
     */
    public static String RefreshToken = Catans.USER_CENTER_HOST + "/app/login/refreshToken";

    /**
     * Shares /api/video/courseware with findAliPlayer: exitPlay here, play there.
     */
    public static String OutPlay = Catans.HOST + "/api/video/courseware/exitPlay";

    /**
     * Only "/api/app" with no action segment, so callers must add any further path themselves.
     */
    public static String CourseDetails = Catans.HOST + "/api/app";

    /*
     * 验证码是否存在
     * */
    public static String CodeWetherExist = Catans.HOST + "/api/team/info/codeWetherExist";

    /*
     * 所有考试题目
     * */
    public static String AllQuestions = Catans.HOST + "/user/exam/getAllQuestions";

    /*
     * 考试规则
     * */
    public static String getExamStrate = Catans.HOST + "/api/exam/examIllustrate";

    /*
     * 考试提交
     * */
    public static String saveResult = Catans.HOST + "/api/exam/saveResult";

    /*
     * 考试结果页
     * */
    public static String resultPage = Catans.HOST + "/api/exam/resultPage";

    /*
     * 操作记录
     * */
    public static String operationDetail = Catans.HOST + "/api/operate/findAll";

    /**
     * 全国规则
     */
    public static String nationalRules = Catans.HOST + "/common/user/nationalRules";

    /**
     * 练习提交接口
     */
    public static String savePracticeResult = Catans.HOST + "/user/practice/saveResult";

    /**
     * 练习结果页
     */
    public static String practiceResultPage = Catans.HOST + "/user/practice/resultPage";


    /**
     * 点播/直播-视频详情
     */
    public static String videoDetail = Catans.HOST + "/apiext/video/course/detail";

    /**
     * 点播-视频评论列表
     */
    public static String videoCommentList = Catans.HOST + "/apiext/comment/list";

    /**
     * 点播-发布评论/回复评论
     */
    public static String videoComment = Catans.HOST + "/apiext/comment/save";


    /**
     * 点播-视频收藏
     */
    public static String videoCollect = Catans.HOST + "/api/user/collection/collection";


    /**
     * 点播-评论点赞
     */
    public static String commentLike = Catans.HOST + "/api/comment/like";

    /**
     * a直播-直播间列表
     */
    public static String getLiveBroadcastList = Catans.HOST + "/api/alive/room/homePage";

    /**
     * a直播-获取推流地址
     */
    public static String getPushUrl = Catans.HOST + "/api/alive/room/getPushUrl";

    /**
     * a直播-直播间详情
     */
    public static String getLiveBroadcastVideoDetail = Catans.HOST + "/api/alive/room/detail";

    /**
     * a直播-直播间点赞
     */
    public static String saveUpInfo = Catans.HOST + "/api/alive/room/saveUpInfo";


    /**
     * a直播-录播列表
     */
    public static String getListLiveRecordVideo = Catans.HOST + "/api/alive/room/ListLiveRecordVideo";

    /**
     * a直播--直播预告列表
     */
    public static String getPreList = Catans.HOST + "/api/alive/reserve/reserveList";

    /**
     * a直播--直播预告详情
     */
    public static String getPreListDetail = Catans.HOST + "/api/alive/reserve/reserveDetail";

    /**
     * a直播--预约直播
     */
    public static String reserveWatch = Catans.HOST + "/api/alive/reserve/reserveWatch";

    /**
     * a直播--搜索
     */
    public static String liveBroadcastSearch = Catans.HOST + "/api/alive/room/getListByKeyWord";

    /**
     * 金币明细
     */
    public static String coinDeatil = Catans.HOST + "/api/user/integral/findIntegral";

    /**
     * a直播--获取课程详情
     */
    public static String getLiveBroadcastDetail = Catans.HOST + "/api/video/courseware/detail";

    /**
     * a点播--报名课程
     */
    public static String buyCourse = Catans.HOST + "/api/video/course/buyCourse";

    /**
     * a直播--全部直播间列表
     */
    public static String allLibeBroadcast = Catans.HOST + "/api/alive/room/allAlive";

    /**
     * a认证信息上传--获取认证信息页面
     */
    public static String certifiCateTypeList = Catans.HOST + "/api/alive/examine/certificateTypeList";

    /**
     * a认证信息上传--提交认证信息
     */
    public static String submitInfomat = Catans.HOST + "/api/alive/examine/save";

    /**
     * a认证信息上传--认证信息详情
     */
    public static String examineDetail = Catans.HOST + "/api/alive/examine/examineDetail ";

    /**
     * a注册登陆--用户协议
     */
    public static String userProtocol = Catans.HOST + "/common/user/agreement";

    /**
     * a注册登陆--上架隐私协议政策
     */
    public static String hidePolicy = Catans.HOST + "/common/user/ios";

    /**
     * a直播---主播入驻注册协议
     */
    public static String registerLiveBroadcast = Catans.HOST + "/api/alive/examine/aliveAgreement";


}
