/*
 * Network addresses the app calls, kept as static strings grouped by feature: login and logout,
 * courses and answers, friends, tasks, exams, certificates, orders and payment, messages, articles
 * and teams. A few base hosts are declared first. Most endpoints concatenate one base with a path,
 * evaluated once in declaration order when the class initializes. A base must therefore sit above
 * any field built from it, and reassigning a base later does not update strings already built. The
 * fields are not final, so an endpoint can only be redirected by assigning it directly.
 */
package com.dranorio.url;

/**
 * Url集
 */
public class HttpUrl {
    //请求类型 100:安卓，200：IOS，300：PC
    public final static int TypeId = 100;
    /**
     * 个人账号
     */
    /*登录相关*/
    public static String WANG_HOST   = "http://192.168.2.106:8080";
    /**
     * Base for the sign-in, like, task, win-count ranking, team and video playback endpoints
     * further down.
     */
    public static String MA_HOST     = "http://192.168.2.99:8080";
    /**
     * Base of most endpoints here. Each endpoint string is concatenated once at class
     * initialization, so assigning a new value here at runtime leaves those endpoints on the old
     * host.
     */
    public static String EIGHT_HOST     = "http://192.168.2.107:8081";
    /**
     * Used by school search, the SMS password reset, auth-code, phone verification and app
     * registration endpoints.
     */
    public static String NEW_HOST        = "https://sso.example";    // 新的服务器的地址
    /**
     * Only New_Login builds on this host.
     */
    public static String MA_LOGIN_HOST   = "https://192.168.2.107";    // 登录的地址
    public static String User_Host      = "https://portal.example";
    //线上
    public static String User_Path       = User_Host + "/e-base";
    /**
     * Base of the CAS login and logout addresses only.
     */
    public static String Cas_Host       = "https://portal.example";
    public static String HOST = "http://portal.example";
    public static String PROJECT        = "/common";
    /**
     * LogoutYunGu spells out the project segment itself instead of using PROJECT, so changing
     * PROJECT does not move it.
     */
    public static String PATH           = HOST + PROJECT; // 服务器的地址
    public static String LogoutCas      = Cas_Host + "/cas/logout?glt=true";
    public static String LogoutYunGu    = HOST + "/common/logout.erun";
    public static String LogoutUser     = User_Path + "/common/logout";
    public static String RegisterCode     = User_Path + "/common/sendsms/appSend";
    public static String register      = User_Path + "/common/register/yungu/regiester";
    public static String RegisterForApp= User_Path + "/common/register/yungu/regiesterForApp";
    public static String Login        = Cas_Host + "/cas/login?glt=true";
    public static String New_Login            = MA_LOGIN_HOST + "/app/login/login";
    /*
     *webSocket
     */
    public static String SystemIP = "http://academy.example";
    /**
     * These socket paths contain 100 as literal text, so changing TypeId does not alter them.
     */
    public static String WebSocket = "ws://academy.example/websocket2/100/";
    public static String Robot_WebSocket = "ws://academy.example/websocketRobot/100/";
    /**
     * Ends in a slash, so a value appended by the caller forms the last path segment.
     */
    public static String Backstage_Socket = "ws://academy.example/websocketMsg/";

    /**
     * 课程接口
     */
    public static String checkLoginSynch        = EIGHT_HOST + "/user/user/isLogined";
    public static String GetTypeList            = EIGHT_HOST + "/user/classify";
    /**
     * Differs from GetTypeList only by the trailing slash.
     */
    public static String GetTypeItemList        = EIGHT_HOST + "/user/classify/";

    //提交结果（post）
    public static String GetAnswerResult        = EIGHT_HOST + "/user/result/";

    //我的投稿
    public static String GetMyContributionList   = EIGHT_HOST + "/user/question/list";
    public static String SubmitMyContribution    = EIGHT_HOST + "/user/question/save";
    public static String SubmitMyImageContribution = EIGHT_HOST + "/user/question/saveMultipart";
    public static String DeleteMyContribution    = EIGHT_HOST + "/user/question/delete/";
    //我的对战记录
    public static String GetMyMatchRecord        = EIGHT_HOST + "/user/pkhistory/";
    //成就系统
    public static String GetAchievement_List = EIGHT_HOST + "/user/achievements/list";
    /**
     * Ends in a slash, unlike GetAchievement_List, so the achievement to use is appended as a
     * segment.
     */
    public static String useAchievement    = EIGHT_HOST + "/user/achievements/use/";    //使用成就
    //首页广告图片更新
    public static String Home_ADImages = EIGHT_HOST + "/common/focus/5";  // 1首页 2画像 3成长  4成果
    //忘记密码（获取验证码）
    public static String GetForgetCode = User_Path + "/common/sendsms/sendForgetCodeForApp";
    //忘记密码（提交更换密码）
    public static String UpdatePassword = NEW_HOST + "/common/appforget/repass"; // 通过短信的方式修改密码

    //app版本升级接口
    public static String VersionUpdate = EIGHT_HOST + "/common/update";
    //意见反馈
    public static String FeedBack = EIGHT_HOST + "/user/feedBack/save";
    //意见反馈列表
    public static String FeedBackList = EIGHT_HOST + "/user/feedBack/feedBackList";

    /**
     *  个人中心（设置）
     */
    public static String Upload_Headportrait = EIGHT_HOST + "/user/user/editPhoto"; // 上传头像
    public static String Upload_Prove = EIGHT_HOST + "/user/user/updateInfo"; // 上传证书
    public static String SavePersonl_Information = EIGHT_HOST + "/user/user/editBase/"; // 设置个人信息
    /**
     * Both draw endpoints share the /user/luckdraw prefix; Start_Draw adds /start.
     */
    public static String Check_Draw = EIGHT_HOST + "/user/luckdraw"; // 查询是否抽过奖
    public static String Start_Draw = EIGHT_HOST + "/user/luckdraw/start"; //开始抽奖
    /**
     * Search is on NEW_HOST while School_Setup is on EIGHT_HOST, so the two school calls can reach
     * different servers.
     */
    public static String School_List = NEW_HOST + "/api/school/getSchoolByKeyWords"; // 输入学校获取学校列表
    public static String School_Setup = EIGHT_HOST + "/api/school/setSchool"; // 设置学校
    /***
     * 社交接口
     */
    public static String Friend_List  = EIGHT_HOST + "/user/friend/list/"; // 得到好友列表
    /**
     * Find_Friend is the only friend endpoint here without a trailing slash; the others expect a
     * segment appended.
     */
    public static String Find_Friend  = EIGHT_HOST + "/user/friend/findFriend"; //查找好友
    public static String Add_Friend   = EIGHT_HOST + "/user/friend/applyFriend/";//添加好友
    public static String ApplyList    = EIGHT_HOST + "/user/friend/applyList/";//同意好友申请列表
    public static String AgreeApply   = EIGHT_HOST + "/user/friend/agreeFriend/";//同意好友申请
    public static String DeleteFriend = EIGHT_HOST + "/user/friend/deleteFriend/";//删除好友
    public static String IsYouFriend  = EIGHT_HOST + "/user/friend/isMyFriend/";  //断定是否为用户好友
    /**
     * 排行榜
     */
    public static String RankingList = EIGHT_HOST + "/common/ranking";

    /**
     * 任务接口
     */
    public static String TaskList = EIGHT_HOST + "/user/task/list";//任务列表
    public static String getTaskGold = EIGHT_HOST + "/user/task/receiveGold/";
    /**
     * Built on SystemIP instead of EIGHT_HOST like the other task endpoints.
     */
    public static String ShareTask = SystemIP + "/user/task/share"; //分享任务
    /**
     * 获取开始战斗的历史级别
     */
    public static String HistoryById = EIGHT_HOST + "/user/practice/practiceLevel";
    /**
     * 手册
     */
    public static String CY_Manual = EIGHT_HOST + "/common/content/list/";
    public static String CY_Manual_Detail = EIGHT_HOST + "/common/content/detail/";
    /**
     * The character, online exam and ability endpoints use .erun action paths under EIGHT_HOST,
     * unlike the REST-style paths around them.
     */
    public static String Character_Exam   = EIGHT_HOST + "/appgetdata!xgQuestionList.erun";
    public static String Character_Submit = EIGHT_HOST + "/test/xg!save.erun";
    public static String Character_Result = EIGHT_HOST + "/test/xg!result.erun";
    public static String Online_Exam_List = EIGHT_HOST + "/appgetdata!examList.erun";
    public static String MyExam_List      = EIGHT_HOST + "/exam/ks!appListMyExam.erun";
    public static String Online_Exam_Question = EIGHT_HOST + "/exam/ks!startExam.erun";
    public static String Online_Exam_Submit   = EIGHT_HOST + "/exam/ks!handInExam.erun";
    public static String Online_Exam_Result   = EIGHT_HOST + "/exam/ks!result.erun";
    public static String Ability_Exam     = EIGHT_HOST + "/appgetdata!nlQuestionList.erun";
    public static String Ability_Submit   = EIGHT_HOST + "/test/nl!save.erun";
    public static String Ability_Result   = EIGHT_HOST + "/test/nl!result.erun";
    /**
     * 升级赛
     */
    //热身赛（PVP 和PVR 都是这个接口）
    public static String               Preheat = EIGHT_HOST + "/common/preheat";
    //提交热身赛答案
    public static String         PreheatAnswer = EIGHT_HOST + "/common/preheat/save";
    //升级赛出题
    public static String              Practice = EIGHT_HOST + "/user/practice/getQuestion";
    //提交升级赛答案
    public static String        PracticeAnswer = EIGHT_HOST + "/user/practice/answerPractice";
    //获取升级赛
    public static String     getTestDifficulty = EIGHT_HOST + "/user/test/testInfo";
    /**
     * Prefix shared by PracticeLevel and HistoryById, which hold identical strings in separate
     * fields, so editing one of them does not change the other.
     */
    public static String         getPracticeLevel = EIGHT_HOST + "/user/practice";
    /**
     * Prefix of answerTestQuestion and getTestScore, while getTestDifficulty adds /testInfo.
     */
    public static String      getTestQuestion     = EIGHT_HOST + "/user/test";
    public static String   answerTestQuestion     = EIGHT_HOST + "/user/test/answerTestQuestion";
    public static String   getTestScore           = EIGHT_HOST + "/user/test/result";
    //得到升级赛题库级别
    public static String  PracticeLevel = EIGHT_HOST + "/user/practice/practiceLevel";
    //分享成功按钮
    public static String ShareSuccess = EIGHT_HOST + "/user/coin/shareCoin";
    //分享绑定/common
    public static String ShareBindUrl = EIGHT_HOST +"/user/share/saveShareInfo";
    //分享的界面(预发布的)
    public static String ShareMatchUrl = EIGHT_HOST + "/common/share/share1";
    //升级赛接口
    //提交复考接口 （提交复考的信息）
    public static String         TestAgain = EIGHT_HOST + "/user/exam/againExam";
    //升级赛错题练习列表接口（获取错题列表）
    public static String      GerErrorQuestion = EIGHT_HOST + "/user/erro";
    //（答对）错题的升级赛接口 （ 提交错误）
    public static String   AnswerErrorQuestion = EIGHT_HOST + "/user/erro/answerErroQuestion";
    //证书考试
    public static String CertificateTest = EIGHT_HOST + "/user/exam";
    //证书考试提交答案
    public static String CertificateAnswer = EIGHT_HOST + "/user/exam/answerExam";
    //证书考试结果
    public static String CertificateResult = EIGHT_HOST + "/user/exam/resultExam";
    //证书购买列表
    public static String ProductList = EIGHT_HOST + "/user/certificate";
    /**
     * Extends ProductList's path with /certificateInfo.
     */
    public static String CertificateDetail = EIGHT_HOST + "/user/certificate/certificateInfo";
    //验证购买证书考试时候
    public static String CheckGetCertificate = EIGHT_HOST + "/user/exam/examInfo";
    /**
     * 订单列表
     */
    public static String Order_List     = EIGHT_HOST + "/user/order/findOrder";
    /**
     * Sits beside Order_List under the /user/order prefix, which the order creation endpoints
     * below also use.
     */
    public static String CancelOrder    = EIGHT_HOST + "/user/order/cancelOrder";
    /**
     * 商品列表支付
     */
    public static String Get_AddCoin_Num          = EIGHT_HOST   + "/user/coin/rechargeCoin";
    /**
     * Coin recharge and certificate purchase use separate order creation endpoints,
     * Create_Recharge_Order and Get_Order_No.
     */
    public static String Create_Recharge_Order    = EIGHT_HOST   + "/user/order/createRechargeOrder";
    public static String Get_OrderInfo            = EIGHT_HOST   + "/user/order/productInfo";
    public static String Get_Order_No             = EIGHT_HOST   + "/user/order/createCertificateOrder";
    //微信
    public static String Wx_Pay                   = EIGHT_HOST   + "/user/pay/weixin/appPay";
    /**
     * Each payment provider has an appPay endpoint paired with a checkPayScuu verification
     * endpoint under the same prefix.
     */
    public static String Wx_PayResult_Verification = EIGHT_HOST   + "/user/pay/weixin/checkPayScuu";
    //阿里pay
    public static String Al_Pay                   = EIGHT_HOST   + "/user/pay/alipay/appPay";
    /**
     * Mirrors the weixin pair with alipay in the path.
     */
    public static String Al_PayResult_Verification = EIGHT_HOST   + "/user/pay/alipay/checkPayScuu";

    /**
     * 消息接口
     */
    public static String MessageNumber = EIGHT_HOST + "/user/news";
    /**
     * Extends MessageNumber's path with /newsList, and MessageDetail with /newsInfo.
     */
    public static String MessageList   = EIGHT_HOST + "/user/news/newsList";
    public static String MessageDetail = EIGHT_HOST + "/user/news/newsInfo";
    /**
     * 获取初次登陆金币获取率
     */
    public static String getFirstLoginCoin = EIGHT_HOST + "/user/coin";

    /**
     * 最新文章接口/common
     */
    public static String ArticleList = EIGHT_HOST + "/user/adver";
    /**
     * Lives under /common, while the other article endpoints are under /user/adver.
     */
    public static String DetailArticle = EIGHT_HOST + "/common/adver/content";
    public static String AddCollection = EIGHT_HOST + "/user/adver/collection"; // 未查实
    public static String DelCollection = EIGHT_HOST + "/user/adver/delCollection";
    public static String MyCollectList = EIGHT_HOST + "/user/adver/collectionList";

    /**
     * 绑定上级
     */
    public static String WatchBindSeniorInfo = EIGHT_HOST + "/user/share";
    /**
     * Extends WatchBindSeniorInfo's path with /save, and ShareBindUrl shares the same /user/share
     * prefix.
     */
    public static String SureBindSenior      = EIGHT_HOST + "/user/share/save";
    /**
     * 验证当前用户是否已经完善个人信息
     */
    public static String checkInfo = EIGHT_HOST + "/user/user/selectNameAndPosition";
    /**
     * 用于查询显示目前游戏币
     */
    public static String showNowCoin = EIGHT_HOST + "/user/user/findCurCoin";
    /**
     * 报考接口
     */
    public static String canSignUp = EIGHT_HOST + "/user/exam/checkCoin";
    /**
     * 我的收益（佣金）
     */
    public static String findCommission = EIGHT_HOST + "/user/user/findCommission";
    /**
     * findCommission, findCoin and findRecord all sit under /user/user.
     */
    public static String findCoin = EIGHT_HOST + "/user/user/findCoin";
    public static String findRecord = EIGHT_HOST + "/user/user/findAll";

    /**
     * Holds the same text as SystemIP in a separate field, so changing one leaves the other as it
     * was.
     */
    public static String SystemIP2 = "http://academy.example";

    /**
     * 获取阿里播放信息接口
     */
    public static String findAliPlayer = MA_HOST + "/api/video/courseware/play";

    /**
     * 获取验证码接口
     */
    public static String GET_Auth_CODE = NEW_HOST + "/api/sendmsg/sendMsg";
    /**
     * 验证验证码接口
     */
    public static String Verify_Auth_PhoneNum = NEW_HOST + "/app/forget/checkPhoneCode";
    /**
     * 提交修改密码接口
     */
    public static String Update_Password   = NEW_HOST + "/app/forget/forget";
    /**
     * 注册接口
     */
    public static String App_Register      = NEW_HOST + "/app/reg/register";

    /**
     * One more logout endpoint beside LogoutCas, LogoutYunGu and LogoutUser, each on a different
     * base.
     */
    public static String Log_Out = EIGHT_HOST + "/common/user/logout";
    /**
     * 根据accessToken获取userId
     */
    public static String GetUserId = EIGHT_HOST + "/user/user/findUserInfo";
    /**
     * 比赛规则
     */
    public static String Rule = EIGHT_HOST + "/common/user/rule";
    /**
     * 新排行榜的情况
     */
    public static String Ranking = EIGHT_HOST + "/user/ranking/overPercent";
    /**
     * 同步用户信息
     */
    public static String SyncMessage = EIGHT_HOST + "/user/user/syncUser";
    /**
     * 查询今天是否签到接口
     */
    public static String IsSign = MA_HOST + "/user/sign/isSignToday";
    /**
     * 签到接口
     */
    public static String Sign = MA_HOST + "/user/sign/saveSign";
    /**
     * 点赞接口
     */
    public static String FabulousOk = MA_HOST + "/user/linkup/saveUpInfo";
    /**
     * 获取游戏称号后，查询任务接口
     */
    public static String FindTask = MA_HOST + "/user/task/findTask";
    /**
     * 用户点击领取奖励后，不存在该任务，新建任务接口
     */
    public static String ReceiveAward = MA_HOST + "/user/task/receiveAward";

    /**
     * 排行榜
     */
    public static String RankingByWinNum = MA_HOST + "/user/ranking/rankingByWinNum";
    /**
     * 获取所有的任务接口
     */
    public static String AllTask = MA_HOST + "/user/task/getAllTask";
    /**
     * 用户是否已经加入某个组织
     */
    public static String WhetherJoin = MA_HOST + "/api/team/user/whetherJoinTeamInfo";

    /**
     * 组织的网址
     */
    public static String OrganiztionList =  MA_HOST +"/api/team/info/listData";

    /**
     * Team info endpoints share /api/team/info on MA_HOST, while membership ones use
     * /api/team/user and challenge ones /api/team/exam.
     */
    public static String MyOrganiztionList = MA_HOST +"/api/team/info/findMyTeamInfoList";

    public static String ShareTeamInfo = MA_HOST +"/api/team/info/shareTeamInfo";

    public static String joinTeamInfoList = MA_HOST +"/api/team/info/joinTeamInfoList";
    /**
     * 我的排行榜
     */
    public static String MyRanking = MA_HOST +"/api/team/user/myRanking";
    /**
     * 我的组织成员
     */
    public static String OrganiztionMembers = MA_HOST +"/api/team/user/listDate";

    /**
     * 用户退出组织
     */
    public static String OutOrganiztion = MA_HOST +"/api/team/user/quitTeam";
    /**
     * 组织挑战接口
     */
    public static String OrganiztionQuestion = MA_HOST +"/api/team/exam/getQuestion";
    /**
     * 组织挑战确认答案接口
     */
    public static String OrganiztionAnswer = MA_HOST +"/api/team/exam/answerQuestion";
    /**
     * 组织挑战结果
     */
    public static String OrganiztionResult = MA_HOST +"/api/team/exam/result";


}
