/*
 * SCORM tree node with identifiers, title and href, and its children sit in childList; being
 * Serializable lets CourseBean's list be serialized.
 */
package com.dalvifen.qinghai.bean;

import java.io.Serializable;
import java.util.List;

public class ScormBean implements Serializable {
    public String identifier;
    public String identifierref;
    public String title;
    public List<ScormBean> childList;
    public String href;
}
