package com.dalvifen.qinghai.bean;

public class ScormSync {
    public String sco_id;
    public int learn_times;
    public String last_learn_time;
    public int lesson_location;
    public int session_time;
    /**
     * 0 and 1 are both listed as codes, so 0 here does not mean not attempted.
     */
    public int scorm_status; //status  0（null）：学习中  1：未尝试  2（completed）：学习完成  3（passed）：通过  4（incomplete）：未完成  5（failed）：未通过  6（browsed）：已查看
}
