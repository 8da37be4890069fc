/*
 * Serializable data holder for a result that carries an id and a parameter block. The parameter
 * block holds activity, audit-detail and business ids, an order id, a closeSelf flag and a list of
 * polygons, each a list of lng/lat points. Parameter is a static nested class, but Polygon and
 * PolygonBean are inner classes, so each of their instances is tied to an enclosing instance.
 */
package com.didiglobal.express.driver.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class HummerOrderResult implements Serializable {

    /**
     * id is private and reached only through its getter and setter, while parameter is also a
     * public field.
     */
    private String id;
    public Parameter parameter;

    public String getId() {
        return id;
    }

    public Parameter getParameter() {
        return parameter;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }

    public static class Parameter implements Serializable{
        public long activityId;
        public long auditDetailId;
        public long bizId;
        public String oid;
        public boolean closeSelf;
        /**
         * The nesting is three levels deep: a list of Polygon, each holding its own list of
         * PolygonBean points.
         */
        public List<Polygon> polygon;

        public long getActivityId() {
            return activityId;
        }

        public long getAuditDetailId() {
            return auditDetailId;
        }

        public long getBizId() {
            return bizId;
        }

        public String getOid() {
            return oid;
        }

        public List<Polygon> getPolygon() {
            return polygon;
        }

        public boolean isCloseSelf() {
            return closeSelf;
        }

        public void setActivityId(long activityId) {
            this.activityId = activityId;
        }

        public void setAuditDetailId(long auditDetailId) {
            this.auditDetailId = auditDetailId;
        }

        public void setBizId(long bizId) {
            this.bizId = bizId;
        }

        public void setCloseSelf(boolean closeSelf) {
            this.closeSelf = closeSelf;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public void setPolygon(List<Polygon> polygon) {
            this.polygon = polygon;
        }

        /**
         * As a non-static inner class, a Polygon holds a reference to its Parameter, and
         * serializing it also writes that Parameter.
         */
        public class Polygon implements Serializable {
            public List<PolygonBean> polygon;

            public List<PolygonBean> getPolygon() {
                return polygon;
            }

            public void setPolygon(List<PolygonBean> polygon) {
                this.polygon = polygon;
            }

            public class PolygonBean implements Serializable {
                /**
                 * Longitude is declared before latitude. Both are plain doubles with no range
                 * check.
                 */
                public double lng;
                public double lat;

            }
        }
    }
}
