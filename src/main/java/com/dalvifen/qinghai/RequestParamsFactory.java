/*
 * Builds xUtils RequestParams objects, one factory method per server endpoint, for callers to
 * execute. Every builder starts from baseRequestParams. That base holds the shared timeouts and
 * cache age. Builders that belong to a logged-in user go through userIDRequestParams, which adds
 * the current user_id. Each endpoint method then sets the URI and its form parameters. When a
 * response should be kept on disk, it also sets a save path under the app's JSON or course
 * directory and turns off auto-resume and auto-rename. Nothing is shared between calls: each call
 * returns a new object and reads user data from MyApplication at that moment.
 */
package com.dalvifen.qinghai;

import com.dalvifen.qinghai.utils.LogUtils;

import java.io.File;

import org.xutils.http.RequestParams;

public class RequestParamsFactory {

    /**
     * Connect and read timeouts are 30 * 1000 = 30000 ms each, and the cache max age is 5 * 1000 =
     * 5000 ms. Every other builder in this class starts here, directly or through
     * userIDRequestParams, so a change here affects all requests.
     */
    public static RequestParams baseRequestParams() {
        RequestParams params = new RequestParams();
        params.setConnectTimeout(30 * 1000);
        params.setReadTimeout(30 * 1000);
        params.setCacheMaxAge(5 * 1000);
        return params;
    }

    /**
     * The user id is read from MyApplication when this runs, not when the request executes. Params
     * built before login therefore carry whatever getLoginUserId returned at that moment.
     */
    public static RequestParams userIDRequestParams() {
        RequestParams params = baseRequestParams();
        params.addParameter("user_id", MyApplication.getLoginUserId());
        return params;
    }

    /**
     * Only the URI is set: no extra parameters, no user id and no save path.
     */
    public static RequestParams createUrlParams(String url) {
        RequestParams params = baseRequestParams();
        params.setUri(url);
        return params;
    }

    /**
     * This starts from the base params rather than userIDRequestParams, since login is what
     * produces the user id; the token argument is sent under the name client_id.
     */
    public static RequestParams getUserLogin(String username, String password, String token) {
        RequestParams requestParams = baseRequestParams();
        requestParams.setUri("https://portal.example/tm/device/login.do");
        requestParams.addParameter("username", username);
        requestParams.addParameter("password", password);
        requestParams.addParameter("client_id", token);
        return requestParams;
    }

    /**
     * The avatar parameter is given a File built from path, so the image at that path is sent as a
     * file body rather than as a text value.
     */
    public static RequestParams uploadAvatar(String path) {
        RequestParams requestParams = userIDRequestParams();
        requestParams.setUri("http://portal.example/tm/device/avatar!uploadAvatar.do");
        requestParams.setAutoResume(false);
        requestParams.addParameter("avatar", new File(path));
        return requestParams;
    }

    /**
     * 获取具体课程的imsmanifest.xml
     */
    public static RequestParams downloadImsmanifest(String course_no) {
        // The same "/imsmanifest.xml" suffix is used for both the remote URI and the local file.
        // For course_no "C12", the file is fetched from .../course/C12/imsmanifest.xml and saved
        // as imsmanifest.xml inside getDownloadCourseDir("C12").
        RequestParams params = baseRequestParams();
        String pathName =  "/" + "imsmanifest.xml";
        params.setUri("http://portal.example/tm/course/" + course_no + pathName);
        // With auto-resume and auto-rename off, the download starts over instead of continuing a
        // partial file. It is also stored under exactly the name given in the save path, not a
        // name taken from the response.
        params.setAutoResume(false);
        params.setAutoRename(false);
        params.setSaveFilePath(MyApplication.getDownloadCourseDir(course_no).getAbsolutePath() + pathName);
        return  params;
    }

    /**
     * 参数：[year 年份]
     */
    public static RequestParams getUserCourse(String year) {
        RequestParams params = userIDRequestParams();
        // The year is put directly in front of user_course.json, so each year value gets its own
        // cached file in the JSON directory. The year is also sent as a form parameter.
        String pathName = "/" + year + "user_course.json";
        params.setUri("http://portal.example/tm/device/user_course.do");
        params.setAutoResume(false);
        params.setAutoRename(false);
        params.addParameter("year", year);
        params.setSaveFilePath(MyApplication.getJsonDir().getAbsolutePath() + pathName);
        return params;
    }

    /**
     * user_id course_id comment score
     */
    public static RequestParams saveEvaluate(String course_id, String comment, String score) {
        // The score travels as a string, like the other two fields. No save path is set, so the
        // reply is not written to disk.
        RequestParams params = userIDRequestParams();
        params.setUri("http://portal.example/tm/device/comment!send.do");
        params.addParameter("course_id", course_id);
        params.addParameter("comment", comment);
        params.addParameter("score", score);
        return params;
    }

    /**
     * 参数：[user_id]
     */
    public static RequestParams getLearnContent() {
        // The response is saved as learn_Content.json in the JSON directory; the only parameter
        // sent is user_id.
        RequestParams params = userIDRequestParams();
        params.setUri("http://portal.example/tm/device/learn_center.do");
        String pathName =  "/" + "learn_Content.json";
        params.setAutoResume(false);
        params.setAutoRename(false);
        params.setSaveFilePath(MyApplication.getJsonDir() + pathName);
        return params;
    }

    /**
     * 获取评论
     * 参数：[course_id：课程ID,comment_id：会话ID]
     */
    public static RequestParams getEvaluate(boolean isSave, String course_id, String comment_id) {
        // Only when isSave is true is the reply cached, in a file named after the course. For
        // course_id "7" that is 7_comment.json. With isSave false, the same query is built but
        // nothing is written to disk.
        RequestParams params = userIDRequestParams();
        params.setUri("http://portal.example/tm/device/comment!list.do");
        params.addParameter("course_id", course_id);
        params.addParameter("comment_id", comment_id);
        if (isSave) {
            String pathName =  "/" + course_id + "_comment.json";
            params.setAutoResume(false);
            params.setAutoRename(false);
            params.setSaveFilePath(MyApplication.getJsonDir().getAbsolutePath() + pathName);
        }
        return params;
    }

    /**
     * 提交思悟
     */
    public static RequestParams saveSiwu(String title, String content, int type) {
        // The int type is added as a form parameter alongside the title and content; the response
        // is not saved.
        RequestParams params = userIDRequestParams();
        params.setUri("http://portal.example/tm/device/good_thought!saveThought.do");
        params.addParameter("content", content);
        params.addParameter("title", title);
        params.addParameter("type", type);
        return params;
    }

    /**
     * 退选课程；user_course_id 已选课程 id
     */
    public static RequestParams getUnCheckCourse(int user_course_id) {
        // Dropping a course is keyed by user_course_id, the id of the user's selection record,
        // whereas getCheckCourse sends the plain course_id.
        RequestParams params = userIDRequestParams();
        params.setUri("http://portal.example/tm/device/course!unelective.do");
        params.addParameter("user_course_id", user_course_id);
        return params;
    }

    /**
     * 选课请求
     */
    public static RequestParams getCheckCourse(int course_id) {
        // Enrolment sends the course id together with user_id, and nothing is cached.
        RequestParams params = userIDRequestParams();
        params.setUri("http://portal.example/tm/device/course!elective.do");
        params.addParameter("course_id", course_id);
        return params;
    }

    /**
     * course_id 课程ID
     * class_id 课程班级ID
     */
    public static RequestParams getCourseDetail(int course_id, int class_id) {
        // Both ids are sent together with user_id, and the detail response is not saved to a file.
        RequestParams params = userIDRequestParams();
        params.setUri("http://portal.example/tm/device/course!detail.do");
        params.addParameter("course_id", course_id);
        params.addParameter("class_id", class_id);
        return params;
    }

    /**
     * sly：栏目id
     */
    public static RequestParams categoryRequestParams(String sly, String fileName) {
        // The reply is saved as <fileName>.json in the JSON directory. Callers pick the name, so
        // two calls with the same fileName write to the same file, and the later download replaces
        // the earlier one.
        RequestParams params = baseRequestParams();
        params.addParameter("sly", sly);
        params.setUri("http://portal.example/tm/device/sly_category.do");
        params.setAutoResume(false);
        params.setAutoRename(false);
        params.setSaveFilePath(MyApplication.getJsonDir().getAbsolutePath() + "/" + fileName + ".json");
        return params;
    }

    /**
     * Same save behaviour as categoryRequestParams, but for any URL the caller passes. No sly or
     * user_id parameter is added.
     */
    public static RequestParams cateRequestParams(String url, String fileName) {
        RequestParams params = baseRequestParams();
        params.setUri(url);
        params.setAutoResume(false);
        params.setAutoRename(false);
        params.setSaveFilePath(MyApplication.getJsonDir().getAbsolutePath() + "/" + fileName + ".json");
        return params;
    }

    /**
     * All five filters are sent as given, with page as an int. No save path is set, so search
     * results are never cached to disk.
     */
    public static RequestParams policySearchRequestParams(String promulgator, String keywords, String title, String pub_date, int page) {
        RequestParams params = baseRequestParams();
        params.addParameter("promulgator", promulgator);
        params.addParameter("keywords", keywords);
        params.addParameter("title", title);
        params.addParameter("pub_date", pub_date);
        params.addParameter("page", page);
        params.setUri("http://portal.example/tm/device/sly_category!searchList.do");
        return params;
    }

    /**
     * Only page 1 gets a save path. For page 2 or later, the request is built without one, so the
     * cached <fileName>.json file only ever holds the first page.
     */
    public static RequestParams menuUrlRequestParams(String url, int page, String fileName) {
        RequestParams params = baseRequestParams();
        params.addParameter("page", page);
        params.setUri(url);
        params.setAutoResume(false);
        params.setAutoRename(false);
        if (page == 1) {
            params.setSaveFilePath(MyApplication.getJsonDir().getAbsolutePath() + "/" + fileName + ".json");
        }
        return params;
    }

    /**
     * Without a page argument, the response is always saved. The resolved save path is logged
     * through LogUtils.e before returning.
     */
    public static RequestParams menuUrlRequestParams(String url, String fileName) {
        RequestParams params = baseRequestParams();
        params.setUri(url);
        params.setAutoResume(false);
        params.setAutoRename(false);
        params.setSaveFilePath(MyApplication.getJsonDir().getAbsolutePath() + "/" + fileName + ".json");
        LogUtils.e(params.getSaveFilePath());
        return params;
    }

    /**
     * This works like cateRequestParams but starts from userIDRequestParams, so the saved list is
     * fetched for the logged-in user.
     */
    public static RequestParams categoryListRequestParams(String url, String fileName) {
        RequestParams params = userIDRequestParams();
        params.setUri(url);
        params.setAutoResume(false);
        params.setAutoRename(false);
        params.setSaveFilePath(MyApplication.getJsonDir().getAbsolutePath() + "/" + fileName + ".json");
        return params;
    }

    /**
     * The thought type goes into both the query and the file name. Type 3, for example, is cached
     * as my_thought_3.json, so each type keeps its own file.
     */
    public static RequestParams myThoughtRequestParams(int thought_type) {
        RequestParams params = userIDRequestParams();
        params.addParameter("thought_type", thought_type);
        params.setUri("http://portal.example/tm/device/good_thought!myThought.do");
        params.setAutoResume(false);
        params.setAutoRename(false);
        params.setSaveFilePath(MyApplication.getJsonDir().getAbsolutePath() + "/my_thought_" + thought_type + ".json");
        return params;
    }

    /**
     * The response is cached under the fixed name spacial_class.json, which any reader of that
     * file must use exactly.
     */
    public static RequestParams spcialClass() {
        RequestParams params = userIDRequestParams();
        params.setUri("http://portal.example/tm/device/clazz.do");
        params.setAutoResume(false);
        params.setAutoRename(false);
        params.setSaveFilePath(MyApplication.getJsonDir().getAbsolutePath() + "/spacial_class.json");
        return params;
    }

    public static RequestParams homePage() {
        RequestParams params = userIDRequestParams();
        // A fixed device value of 2 is sent with every home page request.
        params.addParameter("device", 2);
        params.setUri("http://portal.example/tm/device/home_page.do");
        params.setAutoResume(false);
        params.setAutoRename(false);
        params.setSaveFilePath(MyApplication.getJsonDir().getAbsolutePath() + "/home_page.json");
        return params;
    }

    public static RequestParams personalCenter() {
        RequestParams params = userIDRequestParams();
        params.setUri("http://portal.example/tm/device/personal_center.do");
        params.setAutoResume(false);
        params.setAutoRename(false);
        params.setSaveFilePath(MyApplication.getJsonDir().getAbsolutePath() + "/personal_center.json");
        return params;
    }

    /**
     * The class id appears in both the query and the file name, e.g. special_class_course_5.json
     * for class_id "5", so each class is cached separately.
     */
    public static RequestParams specialClassCourse(String class_id) {
        RequestParams params = userIDRequestParams();
        params.addParameter("class_id", class_id);
        params.setUri("http://portal.example/tm/device/clazz!course.do");
        params.setAutoResume(false);
        params.setAutoRename(false);
        params.setSaveFilePath(MyApplication.getJsonDir().getAbsolutePath() + "/special_class_course_" + class_id + ".json");
        return params;
    }

    /**
     * The keyword is sent as-is; search results are not saved.
     */
    public static RequestParams courseSearch(String keyword) {
        RequestParams params = userIDRequestParams();
        params.addParameter("keyword", keyword);
        params.setUri("http://portal.example/tm/device/course!search.do");
        return params;
    }

    public static RequestParams courseOnlinesubject(String subject_id, String fileName) {
        // The subject list is saved under the caller-chosen fileName in the JSON directory.
        RequestParams params = userIDRequestParams();
        params.addParameter("subject_id", subject_id);
        params.setUri("http://portal.example/tm/device/course!list.do");
        params.setAutoResume(false);
        params.setAutoRename(false);
        params.setSaveFilePath(MyApplication.getJsonDir().getAbsolutePath() + "/" + fileName + ".json");
        return params;
    }

    /**
     * The user's suggestion list is cached as suggestion_list.json.
     */
    public static RequestParams suggestionList() {
        RequestParams params = userIDRequestParams();
        params.setUri("http://portal.example/tm/device/opinion!opinionList.do");
        params.setAutoResume(false);
        params.setAutoRename(false);
        params.setSaveFilePath(MyApplication.getJsonDir().getAbsolutePath() + "/suggestion_list.json");
        return params;
    }

    public static RequestParams submitSuggestion(String content) {
        RequestParams params = userIDRequestParams();
        params.addParameter("content",content);
        // The name comes from MyApplication.getUserBean().user.realname, so getUserBean() and its
        // user must be non-null, or this throws a NullPointerException. Telephone and mail are
        // always sent as empty strings.
        params.addParameter("name",MyApplication.getUserBean().user.realname);
        params.addParameter("telephone","");
        params.addParameter("mail","");
        params.setUri("http://portal.example/tm/device/opinion.do");
        return params;
    }

    public static RequestParams collectList() {
        // Only user_id is sent, and the collection list is not written to disk.
        RequestParams params = userIDRequestParams();
        params.setUri("http://portal.example/tm/device/collect.do");
        return params;
    }

    /**
     * The url argument is sent under the parameter name content_url.
     */
    public static RequestParams saveCollect(String content_id,String type,String title,String url){
        RequestParams params = userIDRequestParams();
        params.addParameter("content_id",content_id);
        params.addParameter("type",type);
        params.addParameter("title",title);
        params.addParameter("content_url",url);
        params.setUri("http://portal.example/tm/device/collect!save.do");
        return params;
    }

    /**
     * An item is identified by the content_id and type pair, the same pair saveCollect sends, but
     * without the title or URL.
     */
    public static RequestParams cancelCollect(String content_id,String type){
        RequestParams params = userIDRequestParams();
        params.addParameter("content_id",content_id);
        params.addParameter("type",type);
        params.setUri("http://portal.example/tm/device/collect!cancelCollect.do");
        return params;
    }

    /**
     * A praise is saved with the same content_id and type keys, plus the title.
     */
    public static RequestParams savePraise(String content_id,String type,String title){
        RequestParams params = userIDRequestParams();
        params.addParameter("content_id",content_id);
        params.addParameter("type",type);
        params.addParameter("title",title);
        params.setUri("http://portal.example/tm/device/praise!save.do");
        return params;
    }

    /**
     * Cancelling needs only content_id and type, matching the keys used by savePraise.
     */
    public static RequestParams cancelPraise(String content_id,String type){
        RequestParams params = userIDRequestParams();
        params.addParameter("content_id",content_id);
        params.addParameter("type",type);
        params.setUri("http://portal.example/tm/device/praise!cancelPraise.do");
        return params;
    }

    /**
     * The activity list is cached under the caller-chosen fileName in the JSON directory.
     */
    public static RequestParams activityCenter(String fileName) {
        RequestParams params = userIDRequestParams();
        params.setUri("http://portal.example/tm/device/activity.do");
        params.setAutoResume(false);
        params.setAutoRename(false);
        params.setSaveFilePath(MyApplication.getJsonDir().getAbsolutePath() + "/" + fileName + ".json");
        return params;
    }

    public static RequestParams messageList() {
        RequestParams params = userIDRequestParams();
        // The message list is cached as message.json in the JSON directory.
        params.setUri("http://portal.example/tm/device/aurora!list.do");
        params.setAutoResume(false);
        params.setAutoRename(false);
        params.setSaveFilePath(MyApplication.getJsonDir().getAbsolutePath() + "/message.json");
        return params;
    }

    /**
     * Marks one message, identified by inform_id, for the current user; nothing is saved.
     */
    public static RequestParams readMessage(String inform_id){
        RequestParams params = userIDRequestParams();
        params.addParameter("inform_id",inform_id);
        params.setUri("http://portal.example/tm/device/aurora.do");
        return params;
    }

}
