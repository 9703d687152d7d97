/*
 * Holds a course's id, name, source and selection flag, and builds a course from a JSON object.
 */
package bili;

import org.json.JSONObject;

/**
 * 课程信息
 */
public class Course {
    public int id; //课程id
    public String name; //课程名称
    public String source; //课程来源
    public boolean selected; //是否选中

    /**
     * Returns null for a null object. A missing cId or cName gets the optInt or optString default,
     * and selected stays false.
     */
    public static Course parse(JSONObject object, String source) {
        if (object == null) {
            return null;
        }
        Course course = new Course();
        course.id = object.optInt("cId");
        course.name = object.optString("cName");
        course.source = source;
        return course;
    }

}
