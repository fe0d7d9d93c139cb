/*
 * Groups small event payload classes for course checks, list updates, downloads, directory clicks,
 * playback data and requests.
 */
package com.dalvifen.qinghai.component;

import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.bean.ScormBean;
import com.dalvifen.qinghai.download.DownloadInfo;

import java.io.Serializable;

import org.xutils.http.RequestParams;

public interface IEventBus {

    /**
     * Generic holder whose public object field is the payload; subclasses choose the type argument
     * or extend it raw, leaving object typed as Object.
     */
    class BaseEvs<T> {

        public T object;

        public BaseEvs(T object){
            this.object  = object;
        }

        /**
         * Leaves object null, for events that carry nothing or keep their data in their own
         * fields.
         */
        public BaseEvs() {

        }
    }

    class EvsNetChange{
        /**
         * Values for type; a new instance holds 0 until the caller assigns one.
         */
        public static final int TYPE_DOWNLOAD = 1;
        public static final int TYPE_PLAY = 2;
        public int type;
    }

    class EvsObject extends BaseEvs{
        public enum TYPE{
            Person_Centent

        }
        public TYPE type;
        /**
         * Only type is set; the inherited object stays null.
         */
        public EvsObject(TYPE type){
            this.type = type;
        }
    }
    /**
     * 是否课程检测
     */
    class EvsIsCourseCheck extends BaseEvs<Boolean>{

        /**
         * The boolean is boxed and stored as object.
         */
        public EvsIsCourseCheck(boolean isCheck){
            super(isCheck);
        }
    }

    /**
     * 更新
     */
    class EvsCourseListUpdate extends BaseEvs{

    }

    /**
     * 修改课程下载; object 为下载信息
     */
    class EvsCourseDownloadChange extends BaseEvs<DownloadInfo>{

        public EvsCourseDownloadChange(DownloadInfo downloadInfo) {
            super(downloadInfo);
        }
    }

    /**
     * 列表点击 group child
     */
    class EvsCourseDirItemClick extends BaseEvs{

        public int group;
        public int child;
        public boolean isPlayer = false;

        public EvsCourseDirItemClick(int group, int child, boolean isPlayer){
            // Sets group and child first, then overrides the default false isPlayer.
            this(group, child);
            this.isPlayer = isPlayer;
        }

        public EvsCourseDirItemClick(int group, int child){
            this.group = group;
            this.child = child;
        }
    }

    /**
     * 播放，下载
     */
    class EvsCoursePlayList{

        /**
         * 点击列表内容返回的信息
         */
        public EvsCourseDirItemClick evsCourseDirItemClick;

        /**
         * 返回接口的数据
         */
        public EvsCourseData evsCourseData;

    }

    class EvsCourseData{

        public CourseBean courseBean;
        public ScormBean scormBean;

        /**
         * Both references are stored as given, with no null check.
         */
        public EvsCourseData(CourseBean courseBean, ScormBean scormBean) {
            this.courseBean = courseBean;
            this.scormBean = scormBean;
        }
    }

    class EvsCourseRequest implements Serializable {

        public RequestParams params;
        public int type;
        // 保存在数据库
        public boolean isSaveDatabase;


        /**
         * Only params is set; type starts at 0 and isSaveDatabase at false until assigned.
         */
        public EvsCourseRequest(RequestParams params) {

            this.params = params;
        }
    }

}
