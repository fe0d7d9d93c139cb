package portal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import portal.Http.Reply;
import portal.Http.Req;
import portal.State.*;

/**
 * Replacement portal server: the HTML pages the app opens in its WebViews (notes/endpoints.md §3), plus the
 * pages behind the URLs the server hands out (banner, teacher, survey, activity, reading sites). Built from
 * the state on each request.
 */
class Pages {
    private final State s;
    private final Api api;

    Pages(State s, Api api) {
        this.s = s;
        this.api = api;
    }

    void register(Map<String, Function<Req, Reply>> routes) {
        routes.put("user_record.do", this::userRecord);
        routes.put("stat!userRank.do", this::userRank);
        routes.put("stat!companyRank.do", this::companyRank);
        routes.put("course_exam!start.do", this::exam);
        routes.put("exam_user!getExamList.do", this::examList);
        routes.put("inform!detail.do", this::notice);
        routes.put("aurora!detail.do", this::message);
        routes.put("activity!detail.do", this::activity);
        routes.put("activity!join.do", this::joinActivity);
        routes.put("activity!result.do", this::activityResult);
        routes.put("good_health!noticeDetail.do", r -> content(r.i("notice_id")));
        routes.put("good_health!docDetail.do", r -> content(r.i("doctor_id")));
        routes.put("good_health!knowledgeDetail.do", r -> content(r.i("knowledge_id")));
        routes.put("good_nature!natureDetail.do", r -> content(r.i("nature_id")));
        routes.put("good_book!detail.do", r -> content(r.i("info_id")));
        routes.put("good_spirit!detail.do", r -> content(r.i("spirit_id")));
        routes.put("sly_category!detail.do", r -> content(r.i("id")));
        routes.put("good_thought!detail.do", this::thought);
        routes.put("good_thought!MyThoughtDetail.do", this::myThought);
        routes.put("banner!detail.do", this::banner);
        routes.put("teacher!detail.do", this::teacher);
        routes.put("survey.do", this::survey);
        routes.put("reading.do", this::reading);
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Reply html(String title, String body) {
        return Reply.text("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>", "text/html;charset=UTF-8");
    }

    static Reply missing(String what) {
        Reply r = html("未找到", "<p>" + esc(what) + "不存在</p>");
        return new Reply(404, r.type, r.body);
    }

    private static String p(String text) {
        return "<p>" + esc(text) + "</p>";
    }

    private static String table(String[] head, List<String[]> rows) {
        StringBuilder sb = new StringBuilder("<table border=\"1\" cellspacing=\"0\"><tr>");
        for (String h : head) sb.append("<th>").append(esc(h)).append("</th>");
        sb.append("</tr>");
        for (String[] row : rows) {
            sb.append("<tr>");
            for (String c : row) sb.append("<td>").append(esc(c)).append("</td>");
            sb.append("</tr>");
        }
        return sb.append("</table>").toString();
    }

    private Reply userRecord(Req r) {
        User u = s.user(r.i("user_id"));
        if (u == null) return missing("用户");
        List<String[]> rows = new ArrayList<>();
        for (Enrollment e : s.enrollmentsOf(u.id)) {
            Course c = s.course(e.course_id);
            Clazz cl = s.clazz(e.class_id);
            int sec = 0;
            for (Sco sco : e.scos) sec += sco.session_time;
            rows.add(new String[]{c.course_name, cl == null ? "自选" : cl.class_name, Math.round(e.progress * 100) + "%",
                    Api.hours(sec), e.status == 1 ? "已完成" : "学习中", e.last_study_time == null ? "" : e.last_study_time});
        }
        return html(u.realname + "的学习档案", p("累计学习 " + Api.hours(s.studySeconds(u.id, 0)) + " 小时")
                + table(new String[]{"课程", "班级", "进度", "学习时长(小时)", "状态", "最近学习"}, rows));
    }

    private Reply userRank(Req r) {
        List<User> list = new ArrayList<>(s.users);
        list.sort(Comparator.comparingInt((User x) -> s.studySeconds(x.id, 0)).reversed());
        List<String[]> rows = new ArrayList<>();
        for (User x : list) {
            Org org = s.org(x.org_id);
            rows.add(new String[]{String.valueOf(rows.size() + 1), x.realname, org == null ? "" : org.name, Api.hours(s.studySeconds(x.id, 0))});
        }
        return html("学员排名", table(new String[]{"名次", "姓名", "单位", "学时"}, rows));
    }

    private Reply companyRank(Req r) {
        List<Org> list = new ArrayList<>(s.orgs);
        list.sort(Comparator.comparingInt(api::orgSeconds).reversed());
        List<String[]> rows = new ArrayList<>();
        for (Org g : list) rows.add(new String[]{String.valueOf(rows.size() + 1), g.name, Api.hours(api.orgSeconds(g))});
        return html("单位排名", table(new String[]{"名次", "单位", "学时"}, rows));
    }

    private Reply exam(Req r) {
        Enrollment e = s.enrollment(r.i("user_course_id"));
        if (e == null) return missing("选课记录");
        Course c = s.course(e.course_id);
        if (c.is_test == 0) return html(c.course_name, p("本课程没有考试"));
        if (e.status != 1) return html(c.course_name, p("完成课程学习后才能参加考试"));
        StringBuilder sb = new StringBuilder(p("考生：" + s.user(e.user_id).realname)).append("<form><p>1. 下列哪一项是本课程的章节？</p>");
        for (String item : c.items) sb.append("<label><input type=\"radio\" name=\"q1\">").append(esc(item)).append("</label><br>");
        return html(c.course_name + " 课程考试", sb.append("</form>").toString());
    }

    private Reply examList(Req r) {
        User u = s.user(r.i("user_id"));
        if (u == null) return missing("用户");
        StringBuilder sb = new StringBuilder("<ul>");
        for (Enrollment e : s.enrollmentsOf(u.id)) {
            Course c = s.course(e.course_id);
            if (c.is_test == 0) continue;
            sb.append("<li>").append(esc(c.course_name)).append(e.status == 1
                    ? " <a href=\"" + Api.BASE + "course_exam!start.do?user_course_id=" + e.id + "\">参加考试</a>"
                    : " （完成学习后可考试）").append("</li>");
        }
        return html("考试中心", sb.append("</ul>").toString());
    }

    private Reply notice(Req r) {
        for (Notice n : s.notices) if (n.id == r.i("inform_id")) return html(n.title, p(n.create_time) + p(n.body));
        return missing("通知");
    }

    private Reply message(Req r) {
        for (Message m : s.messagesOf(r.i("user_id"))) if (m.id == r.i("inform_id")) return html(m.title, p(m.create_time) + p(m.body));
        return missing("消息");
    }

    private Activity activityOf(Req r) {
        for (Activity a : s.activities) if (a.id == r.i("activity_id")) return a;
        return null;
    }

    private Reply activity(Req r) {
        Activity a = activityOf(r);
        if (a == null) return missing("活动");
        String[] state = {"未开始", "进行中", "已结束"};
        return html(a.title, p("活动时间：" + a.begin_date + " 至 " + a.end_date + "（" + state[State.activityStatus(a)] + "）")
                + p(a.body) + p("已有 " + a.participants.size() + " 人参加"));
    }

    private Reply joinActivity(Req r) {
        Activity a = activityOf(r);
        User u = s.user(r.i("user_id"));
        if (a == null || u == null) return missing("活动");
        if (State.activityStatus(a) != 1) return html(a.title, p("活动不在进行中"));
        if (!a.participants.contains(u.id)) a.participants.add(u.id);
        return html(a.title, p(u.realname + "，报名成功！") + p("已有 " + a.participants.size() + " 人参加"));
    }

    private Reply activityResult(Req r) {
        Activity a = activityOf(r);
        if (a == null) return missing("活动");
        List<String[]> rows = new ArrayList<>();
        for (int id : a.participants) rows.add(new String[]{String.valueOf(rows.size() + 1), s.user(id).realname});
        return html(a.title + " 排行", table(new String[]{"名次", "姓名"}, rows));
    }

    private Reply content(int id) {
        Content c = s.content(id);
        if (c == null) return missing("内容");
        StringBuilder sb = new StringBuilder();
        if (c.name != null) sb.append(p(c.name + " " + c.title));
        if (c.pub_date != null) sb.append(p("发布日期：" + c.pub_date));
        if (c.promulgator != null) sb.append(p("发文机关：" + c.promulgator));
        if (c.expertise != null) sb.append(p("擅长：" + c.expertise));
        if (c.intro != null) sb.append(p(c.intro));
        sb.append("<img src=\"").append(Api.IMG).append("content/").append(c.id).append(".png\">");
        if (c.body != null) sb.append(p(c.body));
        String key = String.valueOf(c.id);
        sb.append(p("点赞 " + s.praiseCount(key) + " · 收藏 " + s.collectCount(key)));
        return html(c.name != null ? c.name : c.title, sb.toString());
    }

    private Reply thought(Req r) {
        Thought t = s.thought(r.i("thought_id"));
        if (t == null || t.audited != 1) return missing("思悟");
        t.pageview++;
        return html(t.title, p(s.user(t.user_id).realname + " " + t.create_time) + p(t.content)
                + p("浏览 " + t.pageview + " · 点赞 " + s.praiseCount(String.valueOf(t.id))));
    }

    private Reply myThought(Req r) {
        Thought t = s.thought(r.i("thought_id"));
        if (t == null || t.user_id != r.i("user_id")) return missing("思悟");
        return html(t.title, p(t.create_time + " " + (t.audited == 1 ? "已审核" : "待审核")) + p(t.content));
    }

    private Reply banner(Req r) {
        for (Banner b : s.banners) if (b.id == r.i("banner_id")) return html(b.title, p(b.body));
        return missing("专题");
    }

    private Reply teacher(Req r) {
        Teacher t = s.teacher(r.i("teacher_id"));
        if (t == null) return missing("教师");
        StringBuilder sb = new StringBuilder(p(t.duty_title_short + " · " + t.teacher_type)).append(p(t.intro)).append("<p>主讲课程：</p><ul>");
        for (Course c : s.courses) if (c.teacher_id == t.id) sb.append("<li>").append(esc(c.course_name)).append("</li>");
        return html(t.teacher_name, sb.append("</ul>").toString());
    }

    private Reply survey(Req r) {
        Clazz c = s.clazz(r.i("class_id"));
        if (c == null || c.survey_id != r.i("survey_id")) return missing("问卷");
        return html(c.class_name + " 培训评价", "<form><p>1. 您对本期培训的总体评价：</p>"
                + "<label><input type=\"radio\" name=\"q1\">满意</label> <label><input type=\"radio\" name=\"q1\">一般</label>"
                + "<p>2. 意见和建议：</p><textarea name=\"q2\"></textarea></form>");
    }

    private Reply reading(Req r) {
        String site = r.s("site");
        for (State.Module m : s.modules) {
            if (m.module_no.equals(site)) return html(m.module_name, p("欢迎您，" + r.s("userName")) + p("这里是" + m.module_name + "阅读平台。"));
        }
        return missing("站点");
    }
}
