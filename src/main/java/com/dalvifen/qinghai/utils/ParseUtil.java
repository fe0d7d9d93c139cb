/*
 * Reads three kinds of XML files from a courseware package into bean trees: the SCORM
 * imsmanifest.xml, data.xml (page start times and outline) and course.xml (menus). Each public
 * method parses a file with a namespace-aware DOM parser, then walks the tree with the static
 * helpers below, which match elements by local name so that namespace prefixes do not matter. The
 * manifest and menu trees are built by recursive descent over direct children, so nesting depth in
 * the XML becomes childList depth. All methods except parseCourseManifestList catch parse
 * failures, print them, and return an empty result.
 */
package com.dalvifen.qinghai.utils;

import com.dalvifen.qinghai.bean.CourseNavBean;
import com.dalvifen.qinghai.bean.ScormBean;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 课件文件解析：imsmanifest.xml（SCORM 目录）、data.xml（页面时间与大纲）、course.xml（菜单）
 * <p>
 * data.xml:
 * <pre>
 * &lt;data&gt;
 *     &lt;pages&gt;&lt;page time="00:00:00"/&gt;...&lt;/pages&gt;            one page per PDF page, in order
 *     &lt;sections&gt;
 *         &lt;section name="..." pos="00:00:00"&gt;&lt;section name="..." pos="..."/&gt;&lt;/section&gt;
 *     &lt;/sections&gt;
 * &lt;/data&gt;
 * </pre>
 * course.xml:
 * <pre>
 * &lt;course name="..."&gt;
 *     &lt;menu name="..." action="play" src="pdf/1.pdf"/&gt;
 *     &lt;menu name="..." action="list" src="pdf/1.pdf"&gt;&lt;menu name="..." src="..."/&gt;&lt;/menu&gt;
 * &lt;/course&gt;
 * </pre>
 * src is relative to the folder the package was unpacked into.
 */
public class ParseUtil {

    public ParseUtil() {
    }

    /**
     * 解析课程目录 imsmanifest.xml。根节点是默认 organization，childList 为一级目录，
     * 每个节点的 href 取自其 identifierref 指向的 resource。
     */
    public ScormBean parseCourseManifestList(String path) throws Exception {
        // Unlike the other parsers, this one lets failures propagate to the caller.
        Document document = parseXml(path);
        Element root = document.getDocumentElement();

        // First pass: map every resource identifier to its href so that items can resolve their
        // identifierref later. A duplicate identifier keeps the last href.
        Map<String, String> hrefMap = new HashMap<>();
        for (Element resource : elementsByName(root, "resource")) {
            hrefMap.put(resource.getAttribute("identifier"), resource.getAttribute("href"));
        }

        // Picks the organization whose identifier equals the organizations default attribute, and
        // otherwise the first one. For example, with default="B" and organizations A then B, A is
        // taken first and then B replaces it. A later non-matching organization never replaces a
        // match.
        Element organization = null;
        List<Element> organizationsList = elementsByName(root, "organizations");
        String defaultOrg = organizationsList.size() > 0 ? organizationsList.get(0).getAttribute("default") : "";
        for (Element org : elementsByName(root, "organization")) {
            if (organization == null || org.getAttribute("identifier").equals(defaultOrg)) {
                organization = org;
            }
        }

        ScormBean scormRoot = new ScormBean();
        // Requires the manifest to contain at least one organization element, because organization
        // is still null otherwise.
        scormRoot.identifier = organization.getAttribute("identifier");
        scormRoot.title = childText(organization, "title");
        scormRoot.childList = parseScormItems(organization, hrefMap);
        return scormRoot;
    }

    /**
     * Recursively turns direct item children into beans. href is null when identifierref is empty
     * or names no known resource.
     */
    private List<ScormBean> parseScormItems(Element parent, Map<String, String> hrefMap) {
        List<ScormBean> list = new ArrayList<>();
        for (Element item : childElements(parent, "item")) {
            ScormBean bean = new ScormBean();
            bean.identifier = item.getAttribute("identifier");
            bean.identifierref = item.getAttribute("identifierref");
            bean.title = childText(item, "title");
            bean.href = hrefMap.get(bean.identifierref);
            bean.childList = parseScormItems(item, hrefMap);
            list.add(bean);
        }
        return list;
    }

    /**
     * 解析 data.xml，返回各页面开始时间 "H:M:S"，下标即 PDF 页码
     */
    public ArrayList<String> parseCourseDataXml(String path) {
        // If parsing fails, nothing has been added, so the caller gets an empty list rather than
        // null.
        ArrayList<String> timerList = new ArrayList<>();
        try {
            Document document = parseXml(path);
            // Searches all descendants, so every page element counts, wherever it sits. A page
            // without a time attribute adds "" and still takes its index.
            for (Element page : elementsByName(document.getDocumentElement(), "page")) {
                timerList.add(page.getAttribute("time"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timerList;
    }

    /**
     * 解析 course.xml 菜单，根节点 childList 为各菜单项
     */
    public CourseNavBean parseCourseNav(String path) {
        CourseNavBean courseNavBean = new CourseNavBean();
        // Set before parsing so that a failed parse still returns a non-null, empty childList.
        // name stays null in that case.
        courseNavBean.childList = new ArrayList<>();
        try {
            Element root = parseXml(path).getDocumentElement();
            courseNavBean.name = root.getAttribute("name");
            courseNavBean.childList = parseNavItems(root, "menu");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courseNavBean;
    }

    /**
     * 解析 data.xml 大纲，根节点 childList 为一级目录
     */
    public CourseNavBean parserCourseSection(String path) {
        CourseNavBean courseNavBean = new CourseNavBean();
        courseNavBean.childList = new ArrayList<>();
        try {
            Element root = parseXml(path).getDocumentElement();
            // Only sections elements directly under the root are read. Several of them are
            // concatenated in document order.
            for (Element sections : childElements(root, "sections")) {
                courseNavBean.childList.addAll(parseNavItems(sections, "section"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courseNavBean;
    }

    /**
     * Uses the same tag name at every level, so nested menu or section elements become childList
     * entries. Attributes that are absent come back as "" from DOM getAttribute, not null.
     */
    private List<CourseNavBean> parseNavItems(Element parent, String tagName) {
        List<CourseNavBean> list = new ArrayList<>();
        for (Element element : childElements(parent, tagName)) {
            CourseNavBean bean = new CourseNavBean();
            bean.name = element.getAttribute("name");
            bean.action = element.getAttribute("action");
            bean.src = element.getAttribute("src");
            bean.pos = element.getAttribute("pos");
            bean.childList = parseNavItems(element, tagName);
            list.add(bean);
        }
        return list;
    }

    private Document parseXml(String path) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Needed so that getLocalName returns a value and the "*" namespace wildcard in
        // elementsByName matches prefixed manifest elements.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new File(path));
    }

    private static String localName(Node node) {
        String name = node.getLocalName();
        // getLocalName is null for nodes created without namespace support, so the full node name
        // is used instead.
        return name != null ? name : node.getNodeName();
    }

    /**
     * Direct child elements with the given local name.
     */
    private static List<Element> childElements(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // Text, comment and other non-element nodes, such as whitespace between tags, are
            // skipped.
            if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(localName(node))) {
                list.add((Element) node);
            }
        }
        return list;
    }

    /**
     * Descendant elements with the given local name, in document order.
     */
    private static List<Element> elementsByName(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        // The "*" namespace matches the local name in any namespace.
        NodeList nodes = parent.getElementsByTagNameNS("*", name);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private static String childText(Element parent, String name) {
        List<Element> list = childElements(parent, name);
        // Takes the first matching child's text with whitespace trimmed, or null when there is no
        // such child.
        return list.size() > 0 ? list.get(0).getTextContent().trim() : null;
    }
}
