/*
 * Serves the portal's /tm/device/ endpoints from the in-memory State passed to the constructor.
 * register maps each endpoint name to a handler. Most handlers go through json, so their
 * JsonObject becomes the reply, while version_check, datetime and study_sync answer plain text.
 * Handlers read parameters with Req.i and Req.s, look records up in State, and build replies with
 * o, ok, fail and arr. Write endpoints change State's lists and user fields in place, so later
 * requests see the change. For example, user_status answers only once the user's client_id is set,
 * which login does.
 */
package portal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import portal.Http.Reply;
import portal.Http.Req;
import portal.State.*;

/**
 * Replacement portal server: the JSON and plain-text endpoints under /tm/device/ (notes/endpoints.md §2).
 * Success is {"status":1,"message":..,...}, failure {"status":0,"message":..}; a page past the end of a paged
 * list answers status 0.
 */
class Api {
    static final String BASE = "http://portal.example/tm/device/";
    static final String IMG = "http://portal.example/tm/img/";
    static final int PAGE_SIZE = 10;
    private final State s;

    Api(State s) {
        this.s = s;
    }

    void register(Map<String, Function<Req, Reply>> routes) {
        json(routes, "login.do", this::login);
        json(routes, "login!unified.do", this::unified);
        json(routes, "upload_token.do", this::uploadToken);
        json(routes, "avatar!uploadAvatar.do", this::uploadAvatar);
        json(routes, "user_status.do", this::userStatus);
        routes.put("version_check.do", this::versionCheck);
        routes.put("datetime.do", r -> Reply.text(State.now(), "text/plain;charset=UTF-8"));
        routes.put("study_sync.do", this::studySync);
        json(routes, "home_page.do", this::homePage);
        json(routes, "learn_center.do", this::learnCenter);
        json(routes, "personal_center.do", this::personalCenter);
        json(routes, "user_course.do", this::userCourse);
        json(routes, "course!detail.do", this::courseDetail);
        json(routes, "course!elective.do", this::elective);
        json(routes, "course!unelective.do", this::unelective);
        json(routes, "course!search.do", this::search);
        json(routes, "course!list.do", r -> courseList(r, c -> c.subject_id == r.i("subject_id")));
        json(routes, "course!more.do", this::moreCourses);
        json(routes, "teacher!course.do", r -> courseList(r, c -> c.teacher_id == r.i("teacher_id")));
        json(routes, "course!subject.do", this::subjects);
        json(routes, "comment!list.do", this::comments);
        json(routes, "comment!send.do", this::sendComment);
        json(routes, "clazz.do", this::classes);
        json(routes, "clazz!course.do", this::classCourses);
        json(routes, "sly_category.do", r -> tree(r, r.s("sly")));
        json(routes, "sly_category!findCategoryList.do", this::findCategoryList);
        json(routes, "sly_category!list.do", this::newsList);
        json(routes, "sly_category!searchList.do", this::policySearch);
        for (String module : new String[]{"good_course", "good_health", "good_nature", "good_thought", "good_spirit", "good_book"}) {
            json(routes, module + ".do", r -> tree(r, module));
        }
        json(routes, "good_course!list.do", this::goodCourseList);
        json(routes, "good_health!list.do", this::goodHealthList);
        json(routes, "good_nature!list.do", this::goodNatureList);
        json(routes, "good_thought!list.do", this::goodThoughtList);
        json(routes, "good_spirit!list.do", this::goodSpiritList);
        json(routes, "good_book!list.do", this::goodBookList);
        json(routes, "good_thought!saveThought.do", this::saveThought);
        json(routes, "good_thought!myThought.do", this::myThought);
        json(routes, "inform.do", this::informs);
        json(routes, "aurora!list.do", this::messages);
        json(routes, "aurora.do", this::readMessage);
        json(routes, "collect.do", this::collects);
        json(routes, "collect!save.do", this::saveCollect);
        json(routes, "collect!cancelCollect.do", this::cancelCollect);
        json(routes, "praise!save.do", this::savePraise);
        json(routes, "praise!cancelPraise.do", this::cancelPraise);
        json(routes, "opinion!opinionList.do", this::opinions);
        json(routes, "opinion.do", this::saveOpinion);
        json(routes, "activity.do", this::activities);
    }

    private static void json(Map<String, Function<Req, Reply>> routes, String name, Function<Req, JsonObject> f) {
        routes.put(name, r -> Reply.json(f.apply(r)));
    }

    // ---------------------------------------------------------------- json helpers

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) j.add(k, (JsonElement) v);
            else if (v instanceof Number) j.addProperty(k, (Number) v);
            else if (v != null) j.addProperty(k, v.toString());
        }
        return j;
    }

    static JsonObject ok(String message, Object... kv) {
        JsonObject j = o(kv);
        j.addProperty("status", 1);
        j.addProperty("message", message);
        return j;
    }

    static JsonObject fail(String message) {
        return o("status", 0, "message", message);
    }

    static <T> JsonArray arr(List<T> list, Function<T, JsonElement> f) {
        JsonArray a = new JsonArray();
        for (T t : list) a.add(f.apply(t));
        return a;
    }

    /** One page of a paged list, or null for a page past the end (page 1 is always answered). */
    static <T> List<T> page(List<T> list, int page) {
        // Pages below 1 count as page 1, and page 1 on an empty list gives an empty list rather
        // than null. With 23 items, page 3 starts at 20 and holds items 20 to 22, while page 4
        // starts at 30, which is at least 23, so it gives null.
        int p = Math.max(1, page);
        int from = (p - 1) * PAGE_SIZE;
        if (p > 1 && from >= list.size()) return null;
        return list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size()));
    }

    static String hours(int seconds) {
        return String.format("%.1f", seconds / 3600f);
    }

    String avatarUrl(User u) {
        return u.avatar != null ? u.avatar : IMG + "avatar/" + u.id + ".png";
    }

    private User user(Req r) {
        return s.user(r.i("user_id"));
    }

    // ---------------------------------------------------------------- courses

    /** A CourseBean for a user: their enrollment (self first, else a class one), or the catalogue course. */
    JsonObject course(Course c, int userId) {
        Enrollment e = s.enrollment(userId, c.id, 0);
        if (e == null) {
            for (Enrollment x : s.enrollmentsOf(userId)) if (x.course_id == c.id) e = x;
        }
        return course(c, userId, e);
    }

    JsonObject course(Course c, int userId, Enrollment e) {
        Teacher t = s.teacher(c.teacher_id);
        Assignment a = s.assignment(userId, c.id);
        // The enrollment's own assign_id wins over the user's assignment. Whenever the result is
        // nonzero, course_type is reported as 0.
        int assignId = e != null && e.assign_id > 0 ? e.assign_id : a != null ? a.id : 0;
        List<Comment> comments = s.commentsOf(c.id);
        float score = 0;
        for (Comment cm : comments) score += cm.score;
        // comment_score is the mean rounded to one decimal. For example, scores 5, 4 and 4 give
        // 13/3 = 4.333, then 43.33, which rounds to 43 and gives 4.3.
        return o("id", c.id, "user_course_id", e == null ? 0 : e.id, "course_name", c.course_name,
                "course_no", c.course_no, "course_type", assignId > 0 ? 0 : c.course_type, "category", c.category,
                "general_introduction", c.general_introduction,
                "lecturer", t == null ? "" : t.teacher_name, "lecturer_introduction", t == null ? "" : t.intro,
                "lecturer_avatar", IMG + "teacher/" + c.teacher_id + ".png",
                "credit", c.credit, "is_test", c.is_test, "duration", c.duration, "period", c.period,
                "logo1", IMG + "course/" + c.id + "_1.png", "logo2", IMG + "course/" + c.id + "_2.png",
                "comment_count", comments.size(),
                "comment_score", comments.isEmpty() ? 0 : Math.round(score / comments.size() * 10) / 10f,
                "progress", e == null ? 0 : e.progress, "status", e == null ? 0 : e.status,
                "last_study_time", e == null ? null : e.last_study_time, "class_id", e == null ? 0 : e.class_id,
                "produce_date", c.produce_date, "definition", c.definition,
                "complete_year", e == null ? 0 : e.complete_year, "complete_date", e == null ? null : e.complete_date,
                "assign_id", assignId, "assign_name", assignId > 0 && a != null ? a.name : null,
                "courseware_type_mobile", c.courseware_type_mobile, "elective_count", s.electiveCount(c.id));
    }

    private JsonObject courses(List<Course> list, int userId) {
        return ok("", "course", arr(list, c -> course(c, userId)));
    }

    private JsonObject courseList(Req r, java.util.function.Predicate<Course> filter) {
        List<Course> list = new ArrayList<>();
        for (Course c : s.courses) if (filter.test(c)) list.add(c);
        return courses(list, r.i("user_id"));
    }

    private JsonObject moreCourses(Req r) {
        for (LearnCategory lc : s.learn_categories) {
            if (lc.id == r.i("category_id")) return courses(byIds(lc.courses), r.i("user_id"));
        }
        return fail("分类不存在");
    }

    private List<Course> byIds(List<Integer> ids) {
        List<Course> list = new ArrayList<>();
        for (int id : ids) if (s.course(id) != null) list.add(s.course(id));
        return list;
    }

    private JsonObject search(Req r) {
        String k = r.s("keyword").toLowerCase();
        return courseList(r, c -> {
            Teacher t = s.teacher(c.teacher_id);
            return c.course_name.toLowerCase().contains(k) || c.category.toLowerCase().contains(k)
                    || (t != null && t.teacher_name.toLowerCase().contains(k));
        });
    }

    private JsonObject subjects(Req r) {
        return ok("", "subject", arr(s.subjects, sub -> {
            int count = 0;
            float period = 0;
            for (Course c : s.courses) {
                if (c.subject_id == sub.id) {
                    count++;
                    period += c.period;
                }
            }
            return o("id", sub.id, "name", sub.name, "course_count", count, "total_period", Math.round(period),
                    "logo1", IMG + "subject/" + sub.id + ".png");
        }));
    }

    private JsonObject userCourse(Req r) {
        User u = user(r);
        if (u == null) return fail("用户不存在");
        List<Enrollment> list = s.enrollmentsOf(u.id);
        if (!r.s("year").isEmpty()) list.removeIf(e -> !String.valueOf(e.complete_year).equals(r.s("year")));
        list.sort(Comparator.comparing((Enrollment e) -> e.last_study_time == null ? "" : e.last_study_time).reversed());
        return ok("", "course", arr(list, e -> course(s.course(e.course_id), u.id, e)));
    }

    private JsonObject courseDetail(Req r) {
        User u = user(r);
        Course c = s.course(r.i("course_id"));
        if (u == null || c == null) return fail("课程不存在");
        Enrollment e = s.enrollment(u.id, c.id, r.i("class_id"));
        JsonObject bean = course(c, u.id, e);
        JsonArray scos = new JsonArray();
        if (e != null) {
            for (Sco sco : e.scos) {
                scos.add(o("sco_id", sco.sco_id, "last_learn_time", sco.last_learn_time, "lesson_location", sco.lesson_location,
                        "scorm_status", sco.scorm_status, "learn_times", 0, "session_time", 0));
            }
        }
        bean.addProperty("scorm_data", scos.toString());
        JsonArray list = new JsonArray();
        list.add(bean);
        return ok("", "course", list);
    }

    private JsonObject elective(Req r) {
        User u = user(r);
        Course c = s.course(r.i("course_id"));
        if (u == null || c == null) return fail("课程不存在");
        Enrollment e = s.enrollment(u.id, c.id, 0);
        String message = "您已选过该课程";
        if (e == null) {
            e = s.enroll(u.id, c.id, 0, r.i("assign_id"));
            message = "选课成功";
        }
        return ok(message, "elective_count", s.electiveCount(c.id), "user_course_id", e.id);
    }

    private JsonObject unelective(Req r) {
        User u = user(r);
        Enrollment e = s.enrollment(r.i("user_course_id"));
        if (u == null || e == null || e.user_id != u.id) return fail("未找到该选课记录");
        if (e.class_id > 0) return fail("班级课程不能退选");
        s.enrollments.remove(e);
        return ok("退选成功", "elective_count", s.electiveCount(e.course_id));
    }

    // ---------------------------------------------------------------- session and home

    private JsonObject login(Req r) {
        User u = s.userByName(r.s("username"));
        String password;
        try {
            password = Des.decrypt(r.s("password"));
        } catch (RuntimeException e) {
            password = null;
        }
        if (u == null || !u.password.equals(password)) return fail("用户名或密码错误");
        u.client_id = r.s("client_id");
        Org org = s.org(u.org_id);
        return ok("登录成功", "user", o("id", u.id, "realname", u.realname, "avatar", avatarUrl(u),
                        "org_logo", IMG + "org/" + u.org_id + ".png", "org_name", org == null ? "" : org.name),
                "system_uuid", UUID.nameUUIDFromBytes(("user" + u.id).getBytes()).toString(),
                "is_class_teacher", u.is_class_teacher);
    }

    private JsonObject userStatus(Req r) {
        User u = user(r);
        if (u == null || u.client_id == null) return fail("用户未登录");
        return ok("", "client_id", u.client_id);
    }

    private Reply versionCheck(Req r) {
        String[] have = r.s("version").split("\\.");
        String[] latest = s.latest_version.split("\\.");
        int cmp = 0;
        // The loop compares numeric components left to right and stops at the first difference. A
        // missing or non-numeric part counts as 0. For example, have "1.2" against latest "1.10"
        // compares 10 with 2 and answers "1", while "1.2.0" against "1.2" is equal and answers
        // "0".
        for (int i = 0; i < Math.max(have.length, latest.length) && cmp == 0; i++) {
            cmp = Integer.compare(num(latest, i), num(have, i));
        }
        return Reply.text(cmp > 0 ? "1" : "0", "text/plain;charset=UTF-8");
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonObject uploadToken(Req r) {
        User u = user(r);
        if (u == null) return fail("用户不存在");
        u.token_id = r.s("token_id");
        return ok("");
    }

    private JsonObject uploadAvatar(Req r) {
        User u = user(r);
        byte[] image = r.files.get("avatar");
        if (u == null || image == null || image.length == 0) return fail("上传失败");
        String fileName = r.fileNames.get("avatar");
        String ext = fileName != null && fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
        String name = "avatar_" + u.id + "_" + (s.uploads.size() + 1) + ext;
        s.uploads.put(name, image);
        u.avatar = IMG + "upload/" + name;
        return ok("上传成功", "avatar", u.avatar);
    }

    private Reply studySync(Req r) {
        JsonObject out;
        try {
            // Every parse, cast, missing-field or decryption failure surfaces as a
            // RuntimeException and becomes "同步数据有误". Whatever the outcome, the reply is the
            // encrypted text of out.
            JsonObject sync = JsonParser.parseString(Des.decrypt(r.s("data"))).getAsJsonObject().getAsJsonObject("study_sync");
            String datetime = sync.get("datetime").getAsString();
            User u = s.user(sync.get("user_id").getAsInt());
            // The digest must equal the MD5 of the datetime string followed by the literal
            // "CloudStudy". This check runs before the user lookup is tested.
            if (!Des.md5(datetime + "CloudStudy").equals(sync.get("digest").getAsString())) {
                out = fail("校验失败");
            } else if (u == null) {
                out = fail("用户不存在");
            } else {
                JsonArray done = new JsonArray();
                for (JsonElement ce : sync.getAsJsonArray("course")) {
                    JsonObject co = ce.getAsJsonObject();
                    Enrollment e = s.enrollment(co.get("user_course_id").getAsInt());
                    // A course entry whose enrollment is missing or belongs to another user is
                    // skipped silently. It does not fail the whole sync.
                    if (e == null || e.user_id != u.id) continue;
                    for (JsonElement row : co.getAsJsonArray("scorm_data")) {
                        s.addStudy(e, new Gson().fromJson(row, Sco.class));
                    }
                    done.add(o("user_course_id", e.id, "course_id", e.course_id, "progress", e.progress));
                }
                out = ok("同步成功", "course", done);
            }
        } catch (RuntimeException e) {
            out = fail("同步数据有误");
        }
        return Reply.text(Des.encrypt(out.toString()), "text/plain;charset=UTF-8");
    }

    private JsonObject unified(Req r) {
        User u = user(r);
        if (u == null) return fail("用户不存在");
        String today = State.today();
        int isSign = 1;
        if (!today.equals(u.last_sign_date)) {
            // The streak grows only when the last sign-in was yesterday; otherwise it restarts at
            // 1. A second call on the same day leaves the streak unchanged and reports is_sign 1.
            u.sign_streak = LocalDate.now().minusDays(1).toString().equals(u.last_sign_date) ? u.sign_streak + 1 : 1;
            u.last_sign_date = today;
            isSign = 0;
        }
        // A medal URL is returned only on the sign-in that brings the streak to a multiple of 7,
        // such as 7 or 14.
        String medal = isSign == 0 && u.sign_streak % 7 == 0 ? IMG + "medal/" + u.sign_streak + ".png" : "";
        List<Enrollment> own = s.enrollmentsOf(u.id);
        own.removeIf(e -> e.class_id != 0);
        return ok("", "image_url", medal, "continue_day", u.sign_streak, "is_sign", isSign,
                "course", arr(own, e -> course(s.course(e.course_id), u.id, e)), "collect", collectArray(u));
    }

    private JsonObject homePage(Req r) {
        int userId = r.i("user_id");
        List<Notice> notices = new ArrayList<>(s.notices);
        notices.sort(Comparator.comparing((Notice n) -> n.create_time).reversed());
        return ok("",
                "moduleList", arr(s.modules, m -> o("module_no", m.module_no, "module_name", m.module_name,
                        "module_icon", IMG + "module/" + m.module_no + ".png", "module_url", m.module_url == null ? "" : m.module_url)),
                "recommend_big", arr(s.banners, b -> o("type", b.type, "title", b.title, "logo1", IMG + "banner/" + b.id + ".png",
                        "course", b.type == 1 ? course(s.course(b.course_id), userId) : null,
                        "param", b.param == null ? "" : b.param,
                        "url", b.type == 3 ? BASE + "banner!detail.do?banner_id=" + b.id : b.url == null ? "" : b.url)),
                "information", arr(notices.subList(0, Math.min(5, notices.size())),
                        n -> o("id", n.id, "title", n.title, "create_time", n.create_time)));
    }

    private JsonObject learnCenter(Req r) {
        User u = user(r);
        if (u == null) return fail("用户不存在");
        Enrollment last = null;
        for (Enrollment e : s.enrollmentsOf(u.id)) {
            if (e.last_study_time != null && (last == null || e.last_study_time.compareTo(last.last_study_time) > 0)) last = e;
        }
        Quote q = s.quotes.get(LocalDate.now().getDayOfYear() % s.quotes.size());
        JsonObject out = ok("", "avatar", avatarUrl(u), "language", o("content", q.content, "author", q.author),
                "learnCourse", last == null ? null : course(s.course(last.course_id), u.id, last),
                "courses", arr(s.learn_categories, lc -> o("category_name", lc.category_name,
                        "moreLink", BASE + "course!more.do?category_id=" + lc.id + "&user_id=" + u.id,
                        "course", arr(byIds(lc.courses.subList(0, Math.min(4, lc.courses.size()))), c -> course(c, u.id)))));
        return out;
    }

    private JsonObject personalCenter(Req r) {
        User u = user(r);
        if (u == null) return fail("用户不存在");
        List<User> byHours = new ArrayList<>(s.users);
        byHours.sort(Comparator.comparingInt((User x) -> s.studySeconds(x.id, 0)).reversed());
        int mine = s.studySeconds(u.id, 0);
        // Both ranks count only users with strictly more study seconds, so ties share a rank. With
        // totals of 50, 30 and 30, both users at 30 get rank 2. orgRank counts only the higher
        // users in the same org.
        int sysRank = 1;
        int orgRank = 1;
        for (User x : s.users) {
            if (s.studySeconds(x.id, 0) > mine) {
                sysRank++;
                if (x.org_id == u.org_id) orgRank++;
            }
        }
        List<Org> orgs = new ArrayList<>(s.orgs);
        orgs.sort(Comparator.comparingInt(this::orgSeconds).reversed());
        int thisYear = 0;
        JsonArray online = new JsonArray();
        JsonArray period = new JsonArray();
        for (int m = 1; m <= 12; m++) {
            int sec = s.studySeconds(u.id, m);
            thisYear += sec;
            online.add(o("online", hours(sec)));
            float p = 0;
            String month = String.format("%d-%02d", LocalDate.now().getYear(), m);
            for (Enrollment e : s.enrollmentsOf(u.id)) {
                if (e.status == 1 && e.complete_date != null && e.complete_date.startsWith(month)) p += s.course(e.course_id).period;
            }
            period.add(o("period", p));
        }
        float left = u.plan_hours - thisYear / 3600f;
        Map<String, Integer> needs = new LinkedHashMap<>();
        for (Enrollment e : s.enrollmentsOf(u.id)) needs.merge(s.course(e.course_id).category, 1, Integer::sum);
        JsonArray learningNeeds = new JsonArray();
        for (Map.Entry<String, Integer> n : needs.entrySet()) {
            if (learningNeeds.size() < 7) learningNeeds.add(o("category", n.getKey(), "num", String.valueOf(n.getValue())));
        }
        boolean unread = false;
        for (Message m : s.messagesOf(u.id)) unread |= !s.isRead(m, u.id);
        return ok("", "is_read", unread ? 1 : 0,
                "user", o("username", u.realname, "avatar", avatarUrl(u), "sys_rank", String.valueOf(sysRank),
                        "rank", String.valueOf(orgRank),
                        "plan", left > 0 ? String.format("本年度还需学习 %.1f 学时", left) : "本年度学习计划已完成"),
                "userRank", arr(byHours, x -> o("user_name", x.realname, "period", hours(s.studySeconds(x.id, 0)))),
                "companyRank", arr(orgs, g -> o("user_name", g.name, "period", hours(orgSeconds(g)))),
                "online", online, "period", period, "learningNeeds", learningNeeds);
    }

    int orgSeconds(Org g) {
        int n = 0;
        for (User x : s.users) if (x.org_id == g.id) n += s.studySeconds(x.id, 0);
        return n;
    }

    // ---------------------------------------------------------------- comments, classes

    private JsonObject commentJson(Comment c) {
        User u = s.user(c.user_id);
        return o("id", c.id, "realname", u.realname, "avatar", avatarUrl(u), "comment", c.comment, "score", c.score,
                "create_time", c.create_time);
    }

    private JsonObject comments(Req r) {
        User u = user(r);
        List<Comment> list = s.commentsOf(r.i("course_id"));
        Comment mine = null;
        for (Comment c : list) if (u != null && c.user_id == u.id) mine = c;
        // A non-empty comment_id acts as a cursor: comments with that id or higher are dropped
        // before the first PAGE_SIZE are returned.
        if (!r.s("comment_id").isEmpty()) list.removeIf(c -> c.id >= r.i("comment_id"));
        return ok("", "comment", arr(list.subList(0, Math.min(PAGE_SIZE, list.size())), this::commentJson),
                "mycomment", mine == null ? null : commentJson(mine));
    }

    private JsonObject sendComment(Req r) {
        User u = user(r);
        Course c = s.course(r.i("course_id"));
        if (u == null || c == null) return fail("课程不存在");
        if (r.s("comment").isEmpty()) return fail("评价内容不能为空！");
        int score = r.i("score");
        if (score < 1 || score > 5) return fail("评分须在1到5之间");
        Comment mine = null;
        for (Comment x : s.comments) if (x.course_id == c.id && x.user_id == u.id) mine = x;
        // Each user keeps one comment per course. Sending again overwrites its text, score and
        // time. A new comment takes the largest existing id plus one, or 1 when there are none.
        if (mine == null) {
            mine = new Comment();
            mine.id = 1;
            for (Comment x : s.comments) mine.id = Math.max(mine.id, x.id + 1);
            mine.course_id = c.id;
            mine.user_id = u.id;
            s.comments.add(mine);
        }
        mine.comment = r.s("comment");
        mine.score = score;
        mine.create_time = State.now().substring(0, 16);
        return ok("评价成功");
    }

    private JsonObject classJson(Clazz c, int userId) {
        Org org = s.org(c.org_id);
        return o("id", c.id, "class_name", c.class_name, "org_name", org == null ? "" : org.name, "class_type", c.class_type,
                "training_type", c.training_type, "begin_date", c.begin_date, "end_date", c.end_date,
                "introduction", c.introduction, "survey_id", c.survey_id,
                "survry_url", c.survey_id == 0 ? null : BASE + "survey.do?survey_id=" + c.survey_id + "&class_id=" + c.id + "&user_id=" + userId,
                "evaluate_button", c.evaluate_button, "is_participate", c.members.contains(userId) ? 1 : 0);
    }

    private JsonObject classes(Req r) {
        int userId = r.i("user_id");
        List<Clazz> mine = new ArrayList<>();
        for (Clazz c : s.classes) if (c.members.contains(userId)) mine.add(c);
        return ok("", "myClass", o("tab_name", "我的班级", "classes", arr(mine, c -> classJson(c, userId))),
                "allClass", o("tab_name", "全部班级", "classes", arr(s.classes, c -> classJson(c, userId))));
    }

    private JsonObject classCourses(Req r) {
        User u = user(r);
        Clazz c = s.clazz(r.i("class_id"));
        if (u == null || c == null) return fail("班级不存在");
        if (!c.members.contains(u.id)) return fail("您不是该班级学员");
        return ok("", "course", arr(byIds(c.courses), x -> course(x, u.id, s.enrollment(u.id, x.id, c.id))));
    }

    // ---------------------------------------------------------------- column modules

    private String listUrl(String module, int id, int userId) {
        String list = module.startsWith("good_") ? module + "!list.do" : "sly_category!list.do";
        return BASE + list + "?category_id=" + id + (userId > 0 ? "&user_id=" + userId : "");
    }

    private JsonObject menuJson(String module, Menu m, int userId) {
        return o("id", String.valueOf(m.id), "menuName", m.name, "menuType", m.menuType, "isContent", m.isContent,
                "menuURL", listUrl(module, m.id, userId), "is_light", 0, "categoryId", String.valueOf(m.id),
                "photo", IMG + "menu/" + m.id + ".png", "menus", arr(m.menus, c -> menuJson(module, c, userId)));
    }

    private JsonObject tree(Req r, String module) {
        List<Menu> list = s.menus.get(module);
        if (list == null) return fail("栏目不存在");
        return ok("", "menu", arr(list, m -> menuJson(module, m, r.i("user_id"))));
    }

    private static boolean contains(Menu m, int id) {
        if (m.id == id) return true;
        for (Menu c : m.menus) if (contains(c, id)) return true;
        return false;
    }

    /** The sly tree with the top-level item holding category_id first; its is_light is the 1-based child to open. */
    private JsonObject findCategoryList(Req r) {
        String sly = r.s("sly");
        List<Menu> list = s.menus.get(sly);
        int id = r.i("category_id");
        if (list == null) return fail("栏目不存在");
        JsonArray out = new JsonArray();
        for (Menu top : list) {
            if (!contains(top, id)) continue;
            JsonObject j = menuJson(sly, top, r.i("user_id"));
            // The default is 1 for a top item that has children and is not content, and 0
            // otherwise. The loop then sets it to the 1-based index of the last child whose
            // subtree holds category_id.
            int light = top.isContent == 1 || top.menus.isEmpty() ? 0 : 1;
            for (int i = 0; i < top.menus.size(); i++) if (contains(top.menus.get(i), id)) light = i + 1;
            j.addProperty("is_light", light);
            out.add(j);
        }
        if (out.size() == 0) return fail("栏目不存在");
        // Top items holding category_id come first, then the rest in their stored order.
        for (Menu top : list) if (!contains(top, id)) out.add(menuJson(sly, top, r.i("user_id")));
        return ok("", "menu", out);
    }

    private List<Content> sorted(List<Content> list) {
        // Items are sorted newest pub_date first, with a missing date sorting as the empty string
        // and so last. Ties are broken by higher id first.
        list.sort(Comparator.comparing((Content c) -> c.pub_date == null ? "" : c.pub_date).reversed().thenComparing(c -> -c.id));
        return list;
    }

    private JsonObject newsItem(Content c) {
        return o("id", c.id, "title", c.title, "pub_date", c.pub_date, "logo", IMG + "content/" + c.id + ".png");
    }

    private JsonObject newsList(Req r) {
        Menu m = s.menu(r.i("category_id"));
        if (m == null) return fail("栏目不存在");
        List<Content> page = page(sorted(s.contentsOf(m.id)), r.i("page"));
        if (page == null) return fail("没有更多数据了");
        return ok("", "isContent", m.isContent, "list", arr(page, this::newsItem));
    }

    private JsonObject policySearch(Req r) {
        List<Content> hits = new ArrayList<>();
        for (Content c : s.contents) {
            Menu m = s.menu(c.menu_id);
            if (m == null || m.menuType != 14) continue;
            if (has(c.promulgator, r.s("promulgator")) && has(c.keywords, r.s("keywords")) && has(c.title, r.s("title"))
                    && (c.pub_date == null ? "" : c.pub_date).startsWith(r.s("pub_date"))) {
                hits.add(c);
            }
        }
        List<Content> page = page(sorted(hits), r.i("page"));
        if (page == null) return fail("没有更多数据了");
        return ok("", "isContent", 1, "list", arr(page, this::newsItem));
    }

    private static boolean has(String field, String wanted) {
        return wanted.isEmpty() || (field != null && field.toLowerCase().contains(wanted.toLowerCase()));
    }

    private Menu listMenu(Req r, String module) {
        Menu m = s.menu(r.i("category_id"));
        // A category id from another module is treated as not found, so each good_* list endpoint
        // serves only its own module's menus.
        return m != null && module.equals(s.moduleOf(m.id)) ? m : null;
    }

    private JsonObject goodCourseList(Req r) {
        Menu m = listMenu(r, "good_course");
        if (m == null) return fail("栏目不存在");
        if (m.menuType == 3) {
            List<Teacher> list = new ArrayList<>();
            for (int id : m.teachers) if (s.teacher(id) != null) list.add(s.teacher(id));
            return ok("", "teacher", arr(list, t -> teacherJson(t, r.i("user_id"))));
        }
        return courses(byIds(m.courses), r.i("user_id"));
    }

    private JsonObject teacherJson(Teacher t, int userId) {
        int count = 0;
        float period = 0;
        for (Course c : s.courses) {
            if (c.teacher_id == t.id) {
                count++;
                period += c.period;
            }
        }
        return o("id", t.id, "teacher_name", t.teacher_name, "duty_title_short", t.duty_title_short, "total_course", count,
                "total_period", Math.round(period), "avatar", IMG + "teacher/" + t.id + ".png", "teacher_type", t.teacher_type,
                "teacher_course", BASE + "teacher!course.do?teacher_id=" + t.id + (userId > 0 ? "&user_id=" + userId : ""),
                "teacher_detail", BASE + "teacher!detail.do?teacher_id=" + t.id);
    }

    private JsonObject goodHealthList(Req r) {
        Menu m = listMenu(r, "good_health");
        if (m == null) return fail("栏目不存在");
        List<Content> list = sorted(s.contentsOf(m.id));
        if (m.menuType == 6) {
            return ok("", "doctorList", arr(list, c -> o("id", c.id, "name", c.name, "title", c.title, "expertise", c.expertise,
                    "duty", c.duty, "intro", c.intro, "photo", IMG + "content/" + c.id + ".png")));
        }
        if (m.menuType == 7) {
            return ok("", "knowledgeList", arr(list, c -> o("id", c.id, "title", c.title, "intro", c.intro, "keyword", c.keyword,
                    "photo", IMG + "content/" + c.id + ".png")));
        }
        return ok("", "isContent", m.isContent, "notice", arr(list, c -> o("id", c.id, "title", c.title)));
    }

    private JsonObject goodNatureList(Req r) {
        Menu m = listMenu(r, "good_nature");
        if (m == null) return fail("栏目不存在");
        return ok("", "columnList", arr(sorted(s.contentsOf(m.id)), c -> o("id", c.id, "title", c.title,
                "img", IMG + "content/" + c.id + ".png", "itemType", c.itemType)));
    }

    private JsonObject goodThoughtList(Req r) {
        Menu m = listMenu(r, "good_thought");
        if (m == null) return fail("栏目不存在");
        List<Thought> list = new ArrayList<>();
        for (Thought t : s.thoughts) if (t.audited == 1 && (m.thought_type == 0 || t.type == m.thought_type)) list.add(t);
        list.sort(Comparator.comparing((Thought t) -> t.create_time).reversed());
        List<Thought> page = page(list, r.i("page"));
        if (page == null) return fail("没有更多数据了");
        return ok("", "categoryList", arr(page, t -> o("id", t.id, "title", t.title, "user_name", s.user(t.user_id).realname,
                "create_time", t.create_time.substring(0, 10), "pageview", t.pageview, "love_count", s.praiseCount(String.valueOf(t.id)))));
    }

    private JsonObject goodSpiritList(Req r) {
        Menu m = listMenu(r, "good_spirit");
        if (m == null) return fail("栏目不存在");
        return ok("", "menu", arr(sorted(s.contentsOf(m.id)), c -> o("id", String.valueOf(c.id), "menuName", c.title,
                "menuURL", BASE + "good_spirit!detail.do?spirit_id=" + c.id, "menuType", m.menuType, "isContent", 1,
                "is_light", 0, "categoryId", String.valueOf(c.id), "photo", IMG + "content/" + c.id + ".png", "menus", new JsonArray())));
    }

    private JsonObject goodBookList(Req r) {
        Menu m = listMenu(r, "good_book");
        if (m == null) return fail("栏目不存在");
        List<Content> page = page(sorted(s.contentsOf(m.id)), r.i("page"));
        if (page == null) return fail("没有更多数据了");
        return ok("", "bookList", arr(page, c -> o("id", c.id, "title", c.title, "image", IMG + "content/" + c.id + ".png")));
    }

    private JsonObject saveThought(Req r) {
        User u = user(r);
        if (u == null) return fail("用户不存在");
        if (r.s("title").isEmpty() || r.s("content").isEmpty()) return fail("标题或内容不能为空！");
        Thought t = new Thought();
        t.id = 1;
        for (Thought x : s.thoughts) t.id = Math.max(t.id, x.id + 1);
        t.user_id = u.id;
        t.title = r.s("title");
        t.content = r.s("content");
        t.type = r.i("type");
        // When auto_approve is off, a new thought gets audited 0. goodThoughtList shows only
        // audited 1, so the thought is listed only by myThought with thought_type 0.
        t.audited = s.auto_approve ? 1 : 0;
        t.create_time = State.now();
        s.thoughts.add(t);
        return ok(s.auto_approve ? "发表成功" : "发表成功，等待审核");
    }

    private JsonObject myThought(Req r) {
        User u = user(r);
        if (u == null) return fail("用户不存在");
        List<Thought> list = new ArrayList<>();
        for (Thought t : s.thoughts) if (t.user_id == u.id && t.audited == r.i("thought_type")) list.add(t);
        list.sort(Comparator.comparing((Thought t) -> t.create_time).reversed());
        return ok("", "thoughtList", arr(list, t -> o("id", t.id, "title", t.title, "create_time", t.create_time.substring(0, 10))));
    }

    // ---------------------------------------------------------------- notices, messages, personal

    private JsonObject informs(Req r) {
        List<Notice> list = new ArrayList<>(s.notices);
        list.sort(Comparator.comparing((Notice n) -> n.create_time).reversed());
        return ok("", "information", arr(list, n -> o("id", n.id, "title", n.title, "create_time", n.create_time)));
    }

    private JsonObject messages(Req r) {
        User u = user(r);
        if (u == null) return fail("用户不存在");
        List<Message> list = s.messagesOf(u.id);
        list.sort(Comparator.comparing((Message m) -> m.create_time).reversed());
        return ok("", "aurora", arr(list, m -> o("id", m.id, "title", m.title, "create_time", m.create_time,
                "is_read", s.isRead(m, u.id) ? 1 : 0)));
    }

    private JsonObject readMessage(Req r) {
        User u = user(r);
        if (u == null) return fail("用户不存在");
        for (Message m : s.messagesOf(u.id)) {
            if (m.id == r.i("inform_id")) {
                if (!m.read_by.contains(u.id)) m.read_by.add(u.id);
                return ok("");
            }
        }
        return fail("消息不存在");
    }

    private JsonArray collectArray(User u) {
        List<Collect> list = new ArrayList<>();
        for (Collect c : s.collects) if (c.user_id == u.id) list.add(c);
        list.sort(Comparator.comparing((Collect c) -> c.create_time).reversed());
        return arr(list, c -> o("id", c.id, "content_id", c.content_id, "type", c.type, "title", c.title, "content_url", c.content_url));
    }

    private JsonObject collects(Req r) {
        User u = user(r);
        if (u == null) return fail("用户不存在");
        return ok("", "collectList", collectArray(u));
    }

    private Collect findCollect(User u, Req r) {
        for (Collect c : s.collects) {
            if (c.user_id == u.id && c.type.equals(r.s("type")) && c.content_id.equals(r.s("content_id"))) return c;
        }
        return null;
    }

    private JsonObject saveCollect(Req r) {
        User u = user(r);
        if (u == null || r.s("content_id").isEmpty()) return fail("收藏失败");
        Collect c = findCollect(u, r);
        if (c == null) {
            c = new Collect();
            c.id = 1;
            for (Collect x : s.collects) c.id = Math.max(c.id, x.id + 1);
            c.user_id = u.id;
            c.type = r.s("type");
            c.content_id = r.s("content_id");
            s.collects.add(c);
        }
        c.title = r.s("title");
        c.content_url = r.s("content_url");
        c.create_time = State.now();
        return ok("收藏成功");
    }

    private JsonObject cancelCollect(Req r) {
        User u = user(r);
        Collect c = u == null ? null : findCollect(u, r);
        if (c == null) return fail("尚未收藏");
        s.collects.remove(c);
        return ok("已取消收藏");
    }

    private Praise findPraise(User u, Req r) {
        for (Praise p : s.praises) {
            if (p.user_id == u.id && p.type.equals(r.s("type")) && p.content_id.equals(r.s("content_id"))) return p;
        }
        return null;
    }

    private JsonObject savePraise(Req r) {
        User u = user(r);
        if (u == null || r.s("content_id").isEmpty()) return fail("点赞失败");
        // Praising twice adds no second record, and both calls answer success.
        if (findPraise(u, r) == null) {
            Praise p = new Praise();
            p.user_id = u.id;
            p.type = r.s("type");
            p.content_id = r.s("content_id");
            p.title = r.s("title");
            p.create_time = State.now();
            s.praises.add(p);
        }
        return ok("点赞成功");
    }

    private JsonObject cancelPraise(Req r) {
        User u = user(r);
        Praise p = u == null ? null : findPraise(u, r);
        if (p == null) return fail("尚未点赞");
        s.praises.remove(p);
        return ok("已取消点赞");
    }

    private JsonObject opinions(Req r) {
        User u = user(r);
        if (u == null) return fail("用户不存在");
        List<Opinion> list = new ArrayList<>();
        for (Opinion o : s.opinions) if (o.user_id == u.id) list.add(o);
        list.sort(Comparator.comparing((Opinion o) -> o.create_time).reversed());
        return ok("", "opinionList", arr(list, x -> o("id", x.id, "name", x.name, "telephone", x.telephone, "content", x.content,
                "create_time", x.create_time, "reply_date", x.reply_date, "reply_context", x.reply_context, "ip", x.ip,
                "mail", x.mail, "user_id", x.user_id)));
    }

    private JsonObject saveOpinion(Req r) {
        User u = user(r);
        if (u == null) return fail("用户不存在");
        if (r.s("content").isEmpty()) return fail("内容不能为空");
        Opinion o = new Opinion();
        o.id = 1;
        for (Opinion x : s.opinions) o.id = Math.max(o.id, x.id + 1);
        o.user_id = u.id;
        o.name = r.s("name").isEmpty() ? u.realname : r.s("name");
        o.content = r.s("content");
        o.telephone = r.s("telephone");
        o.mail = r.s("mail");
        o.ip = "127.0.0.1";
        o.create_time = State.now();
        s.opinions.add(o);
        return ok("提交成功");
    }

    private JsonObject activities(Req r) {
        int userId = r.i("user_id");
        return ok("", "activity", arr(s.activities, a -> o("id", a.id, "title", a.title, "image", IMG + "activity/" + a.id + ".png",
                "status", State.activityStatus(a),
                "start_url", BASE + "activity!join.do?activity_id=" + a.id + "&user_id=" + userId,
                "result_url", BASE + "activity!result.do?activity_id=" + a.id)));
    }
}
