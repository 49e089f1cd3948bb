/*
 * Fence list for one terminal, each FencesBean holding id, name, creation time, region string and
 * alarm type. Every field has a getter and setter, and the class only stores the region string,
 * never parsing it, so splitting centre and radius is left to whoever reads it.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

public class GetFenceRes implements DataObject {

    private List<FencesBean> fences;

    public List<FencesBean> getFences() {
        return fences;
    }

    public void setFences(List<FencesBean> fences) {
        this.fences = fences;
    }

    /**
     * Serializable, so a single fence can be passed whole through Java serialization; every field
     * is a primitive or a String.
     */
    public static class FencesBean implements Serializable {

        private int fenceId;
        private String fenceName;
        private long createTime;
        /**
         * Example of the noted format: "30.5,114.3;200" splits on ";" into the centre "30.5,114.3"
         * and the radius "200", then on "," into latitude and longitude.
         */
        private String bRegion; //圆心"纬度,经度;半径"
        private int alarmType; //0 进围栏报警, 1 出围栏报警, 2 进出围栏报警

        public int getFenceId() {
            return fenceId;
        }

        public void setFenceId(int fenceId) {
            this.fenceId = fenceId;
        }

        public String getFenceName() {
            return fenceName;
        }

        public void setFenceName(String fenceName) {
            this.fenceName = fenceName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getBRegion() {
            return bRegion;
        }

        public void setBRegion(String bRegion) {
            this.bRegion = bRegion;
        }

        public int getAlarmType() {
            return alarmType;
        }

        public void setAlarmType(int alarmType) {
            this.alarmType = alarmType;
        }
    }
}
