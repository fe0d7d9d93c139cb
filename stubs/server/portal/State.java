package portal;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement portal server: the portal's data, in memory. Loaded from seed.json (field names = the seed's keys),
 * then changed by every write the app sends. Derived values (progress, hours, counts) are computed here.
 */
public class State {
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static class User {
        public int id;
        public String username;
        public String password;
        public String realname;
        public int org_id;
        public int is_class_teacher;
        public float plan_hours;
        public String avatar;          // URL of the last uploaded avatar, null = generated image
        public String client_id;       // client id of the latest login.do
        public String token_id;        // push token from upload_token.do
        public int sign_streak;
        public String last_sign_date;  // yyyy-MM-dd
    }

    public static class Org {
        public int id;
        public String name;
    }

    public static class Subject {
        public int id;
        public String name;
    }

    public static class Teacher {
        public int id;
        public String teacher_name;
        public String duty_title_short;
        public String teacher_type;
        public String intro;
    }

    public static class Course {
        public int id;
        public String course_no;
        public String course_name;
        public int course_type;        // 0 required, 1 elective
        public String category;
        public int subject_id;
        public int teacher_id;
        public String general_introduction;
        public float credit;
        public int is_test;
        public int duration;           // minutes
        public float period;
        public String produce_date;
        public int courseware_type_mobile;
        public int definition;
        public List<String> items = new ArrayList<>();   // item i (1-based) = sco "sco" + two digits
        public int chapter_items;      // the first chapter_items items sit in one chapter of the manifest (0: none)
    }

    public static class Assignment {
        public int id;
        public int user_id;
        public int course_id;
        public String name;
    }

    public static class LearnCategory {
        public int id;
        public String category_name;
        public List<Integer> courses = new ArrayList<>();
    }

    public static class Clazz {
        public int id;
        public String class_name;
        public int org_id;
        public String class_type;
        public String training_type;
        public String begin_date;
        public String end_date;
        public String introduction;
        public int survey_id;
        public String evaluate_button;
        public List<Integer> members = new ArrayList<>();
        public List<Integer> courses = new ArrayList<>();
    }

    public static class Enrollment {
        public int id;
        public int user_id;
        public int course_id;
        public int class_id;
        public int assign_id;
        public int status;
        public float progress;
        public String last_study_time;
        public int complete_year;
        public String complete_date;
        public List<Sco> scos = new ArrayList<>();
    }

    public static class Sco {
        public String sco_id;
        public int learn_times;
        public String last_learn_time;
        public int lesson_location;
        public int session_time;       // total seconds
        public int scorm_status;
    }

    /** A seeded study session, applied at load like a study_sync row. */
    public static class StudySeed {
        public int user_course_id;
        public String sco_id;
        public int session_time;
        public int lesson_location;
        public int scorm_status;
        public int days_ago;
    }

    public static class StudyLog {
        public int user_id;
        public int course_id;
        public String date;            // yyyy-MM-dd
        public int seconds;
    }

    public static class Module {
        public String module_no;
        public String module_name;
        public String module_url;
    }

    public static class Banner {
        public int id;
        public int type;
        public String title;
        public int course_id;
        public String param;
        public String url;
        public String body;
    }

    public static class Quote {
        public String content;
        public String author;
    }

    public static class Notice {
        public int id;
        public String title;
        public String create_time;
        public String body;
    }

    public static class Message {
        public int id;
        public int user_id;            // 0 = every user
        public String title;
        public String create_time;
        public String body;
        public List<Integer> read_by = new ArrayList<>();
    }

    public static class Menu {
        public int id;
        public String name;
        public int menuType;
        public int isContent;
        public int thought_type;       // good_thought nodes: the thought type they list (0 = all)
        public List<Integer> courses = new ArrayList<>();
        public List<Integer> teachers = new ArrayList<>();
        public List<Menu> menus = new ArrayList<>();
    }

    public static class Content {
        public int id;
        public int menu_id;
        public String title;
        public String name;
        public String pub_date;
        public String intro;
        public String keyword;
        public String expertise;
        public String duty;
        public String promulgator;
        public String keywords;
        public int itemType;
        public int pageview;
        public String body;
    }

    public static class Thought {
        public int id;
        public int user_id;
        public String title;
        public String content;
        public int type;
        public int audited;            // 1 approved, 0 waiting
        public String create_time;
        public int pageview;
    }

    public static class Comment {
        public int id;
        public int course_id;
        public int user_id;
        public String comment;
        public float score;
        public String create_time;
    }

    public static class Collect {
        /** Row id, sent with each collect so the app's local copy replaces rather than adds rows. */
        public int id;
        public int user_id;
        public String type;
        public String content_id;
        public String title;
        public String content_url;
        public String create_time;
    }

    public static class Praise {
        public int user_id;
        public String type;
        public String content_id;
        public String title;
        public String create_time;
    }

    public static class Opinion {
        public int id;
        public int user_id;
        public String name;
        public String telephone;
        public String content;
        public String create_time;
        public String reply_date;
        public String reply_context;
        public String ip;
        public String mail;
    }

    public static class Activity {
        public int id;
        public String title;
        public String begin_date;
        public String end_date;
        public String body;
        public List<Integer> participants = new ArrayList<>();
    }

    public String latest_version = "1.0";
    public List<Org> orgs = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Subject> subjects = new ArrayList<>();
    public List<Teacher> teachers = new ArrayList<>();
    public List<Course> courses = new ArrayList<>();
    public List<Assignment> assignments = new ArrayList<>();
    public List<LearnCategory> learn_categories = new ArrayList<>();
    public List<Clazz> classes = new ArrayList<>();
    public List<Enrollment> enrollments = new ArrayList<>();
    public List<StudySeed> study = new ArrayList<>();
    public List<StudyLog> study_log = new ArrayList<>();
    public List<Module> modules = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<Quote> quotes = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public Map<String, List<Menu>> menus = new LinkedHashMap<>();
    public List<Content> contents = new ArrayList<>();
    public List<Thought> thoughts = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Collect> collects = new ArrayList<>();
    public List<Praise> praises = new ArrayList<>();
    public List<Opinion> opinions = new ArrayList<>();
    public List<Activity> activities = new ArrayList<>();
    /** New thoughts are approved at once when true (approval has no endpoint). */
    public boolean auto_approve;
    /** Uploaded files (avatars) by file name under /tm/img/upload/. */
    public transient Map<String, byte[]> uploads = new HashMap<>();
    private transient Map<Integer, Menu> menuById;
    private transient Map<Integer, String> moduleOfMenu;

    public static State load(File seed) throws IOException {
        State s = new Gson().fromJson(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8), State.class);
        s.init();
        return s;
    }

    private void init() {
        uploads = new HashMap<>();
        menuById = new HashMap<>();
        moduleOfMenu = new HashMap<>();
        for (Map.Entry<String, List<Menu>> e : menus.entrySet()) {
            index(e.getKey(), e.getValue());
        }
        // class members are enrolled in every course of their class
        for (Clazz c : classes) {
            for (int userId : c.members) {
                for (int courseId : c.courses) {
                    if (enrollment(userId, courseId, c.id) == null) {
                        enroll(userId, courseId, c.id, 0);
                    }
                }
            }
        }
        for (StudySeed st : study) {
            Enrollment e = enrollment(st.user_course_id);
            Sco row = new Sco();
            row.sco_id = st.sco_id;
            row.session_time = st.session_time;
            row.lesson_location = st.lesson_location;
            row.scorm_status = st.scorm_status;
            row.learn_times = 1;
            row.last_learn_time = LocalDateTime.now().minusDays(st.days_ago).format(TIME);
            addStudy(e, row);
        }
    }

    private void index(String module, List<Menu> list) {
        for (Menu m : list) {
            menuById.put(m.id, m);
            moduleOfMenu.put(m.id, module);
            index(module, m.menus);
        }
    }

    public static String now() {
        return LocalDateTime.now().format(TIME);
    }

    public static String today() {
        return LocalDate.now().toString();
    }

    public User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public User userByName(String name) {
        for (User u : users) if (u.username.equals(name)) return u;
        return null;
    }

    public Org org(int id) {
        for (Org o : orgs) if (o.id == id) return o;
        return null;
    }

    public Teacher teacher(int id) {
        for (Teacher t : teachers) if (t.id == id) return t;
        return null;
    }

    public Course course(int id) {
        for (Course c : courses) if (c.id == id) return c;
        return null;
    }

    public Course courseByNo(String no) {
        for (Course c : courses) if (c.course_no.equals(no)) return c;
        return null;
    }

    public Clazz clazz(int id) {
        for (Clazz c : classes) if (c.id == id) return c;
        return null;
    }

    public Assignment assignment(int userId, int courseId) {
        for (Assignment a : assignments) if (a.user_id == userId && a.course_id == courseId) return a;
        return null;
    }

    public Enrollment enrollment(int id) {
        for (Enrollment e : enrollments) if (e.id == id) return e;
        return null;
    }

    public Enrollment enrollment(int userId, int courseId, int classId) {
        for (Enrollment e : enrollments) {
            if (e.user_id == userId && e.course_id == courseId && e.class_id == classId) return e;
        }
        return null;
    }

    public List<Enrollment> enrollmentsOf(int userId) {
        List<Enrollment> list = new ArrayList<>();
        for (Enrollment e : enrollments) if (e.user_id == userId) list.add(e);
        return list;
    }

    public Enrollment enroll(int userId, int courseId, int classId, int assignId) {
        Enrollment e = new Enrollment();
        e.id = 5001;
        for (Enrollment o : enrollments) e.id = Math.max(e.id, o.id + 1);
        e.user_id = userId;
        e.course_id = courseId;
        e.class_id = classId;
        e.assign_id = assignId;
        enrollments.add(e);
        return e;
    }

    public int electiveCount(int courseId) {
        int n = 0;
        for (Enrollment e : enrollments) if (e.course_id == courseId) n++;
        return n;
    }

    /** Adds one synced sco row to the enrollment: times add up, position and state are overwritten. */
    public void addStudy(Enrollment e, Sco row) {
        Sco sco = null;
        for (Sco s : e.scos) if (s.sco_id.equals(row.sco_id)) sco = s;
        if (sco == null) {
            sco = new Sco();
            sco.sco_id = row.sco_id;
            e.scos.add(sco);
        }
        sco.session_time += row.session_time;
        sco.learn_times += row.learn_times;
        sco.lesson_location = row.lesson_location;
        sco.scorm_status = Math.max(sco.scorm_status, row.scorm_status);
        String when = row.last_learn_time != null && row.last_learn_time.length() >= 10 ? row.last_learn_time : now();
        sco.last_learn_time = when;
        if (e.last_study_time == null || when.compareTo(e.last_study_time) > 0) {
            e.last_study_time = when;
        }
        if (row.session_time > 0) {
            StudyLog log = new StudyLog();
            log.user_id = e.user_id;
            log.course_id = e.course_id;
            log.date = when.substring(0, 10);
            log.seconds = row.session_time;
            study_log.add(log);
        }
        Course c = course(e.course_id);
        int total = 0;
        for (Sco s : e.scos) total += s.session_time;
        float p = c.duration > 0 ? Math.min(1f, total / (c.duration * 60f)) : 0f;
        int done = 0;
        for (int i = 1; i <= c.items.size(); i++) {
            for (Sco s : e.scos) if (s.sco_id.equals(scoId(i)) && s.scorm_status == 1) done++;
        }
        if (!c.items.isEmpty() && done == c.items.size()) p = 1f;
        e.progress = Math.max(e.progress, Math.round(p * 1000) / 1000f);
        if (e.progress >= 1f && e.status != 1) {
            e.status = 1;
            e.complete_date = when.substring(0, 10);
            e.complete_year = Integer.parseInt(when.substring(0, 4));
        }
    }

    public static String scoId(int item) {
        return String.format("sco%02d", item);
    }

    /** Seconds studied by a user, optionally only in one month of the current year (month 1..12, 0 = all). */
    public int studySeconds(int userId, int month) {
        int n = 0;
        String prefix = month == 0 ? "" : String.format("%d-%02d", LocalDate.now().getYear(), month);
        for (StudyLog l : study_log) if (l.user_id == userId && l.date.startsWith(prefix)) n += l.seconds;
        return n;
    }

    public Menu menu(int id) {
        return menuById.get(id);
    }

    /** Key of the tree a menu node belongs to: a sly (module_no) or good_course, good_health, ... */
    public String moduleOf(int menuId) {
        return moduleOfMenu.get(menuId);
    }

    public Content content(int id) {
        for (Content c : contents) if (c.id == id) return c;
        return null;
    }

    public List<Content> contentsOf(int menuId) {
        List<Content> list = new ArrayList<>();
        for (Content c : contents) if (c.menu_id == menuId) list.add(c);
        return list;
    }

    public Thought thought(int id) {
        for (Thought t : thoughts) if (t.id == id) return t;
        return null;
    }

    public int praiseCount(String contentId) {
        int n = 0;
        for (Praise p : praises) if (p.content_id.equals(contentId)) n++;
        return n;
    }

    public int collectCount(String contentId) {
        int n = 0;
        for (Collect c : collects) if (c.content_id.equals(contentId)) n++;
        return n;
    }

    public boolean isRead(Message m, int userId) {
        return m.read_by.contains(userId);
    }

    public List<Message> messagesOf(int userId) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) if (m.user_id == 0 || m.user_id == userId) list.add(m);
        return list;
    }

    public List<Comment> commentsOf(int courseId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) if (c.course_id == courseId) list.add(c);
        list.sort((a, b) -> b.id - a.id);
        return list;
    }

    /** Status of an activity today: 0 not started, 1 running, 2 ended. */
    public static int activityStatus(Activity a) {
        String today = today();
        if (today.compareTo(a.begin_date) < 0) return 0;
        if (today.compareTo(a.end_date) > 0) return 2;
        return 1;
    }
}
