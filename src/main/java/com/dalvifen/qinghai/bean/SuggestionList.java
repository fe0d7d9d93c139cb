/*
 * Carries a list of Suggestion entries in opinionList on top of JsonBaseBean.
 */
package com.dalvifen.qinghai.bean;

import java.util.List;

public class SuggestionList extends JsonBaseBean {
    public List<Suggestion> opinionList;
}
