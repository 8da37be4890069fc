/*
 * Serializable data for one hot-map cell: grid geometry, a shape style and two order counts, each
 * reached through a getter and setter. GridCoordinates is a non-static inner class, so each of its
 * instances is tied to an enclosing DDHotMapData.
 */
package com.didi.ph.amp.model;

import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;

import java.io.Serializable;
import java.util.List;

public class DDHotMapData implements Serializable {

    private GridCoordinates gridCoordinates;

    private DDShapeDescription ddShapeDescription;

    /**
     * Count of new orders for the cell; 0 until set.
     */
    private int orderNew;

    private int orderComplete;

    public int getOrderNew() {
        return orderNew;
    }

    public void setOrderNew(int orderNew) {
        this.orderNew = orderNew;
    }

    public int getOrderComplete() {
        return orderComplete;
    }

    public void setOrderComplete(int orderComplete) {
        this.orderComplete = orderComplete;
    }

    public DDShapeDescription getDdShapeDescription() {
        return ddShapeDescription;
    }

    public void setDdShapeDescription(DDShapeDescription ddShapeDescription) {
        this.ddShapeDescription = ddShapeDescription;
    }


    public GridCoordinates getGridCoordinates() {
        return gridCoordinates;
    }

    public void setGridCoordinates(GridCoordinates gridCoordinates) {
        this.gridCoordinates = gridCoordinates;
    }

    /**
     * As a non-static inner class, it can only be created through an outer DDHotMapData, and
     * serializing it also writes that outer object.
     */
    public class GridCoordinates implements Serializable{

        private List<DDLatLng> vertices;

        private DDLatLng center;

        public List<DDLatLng> getVertices() {
            return vertices;
        }

        public void setVertices(List<DDLatLng> vertices) {
            this.vertices = vertices;
        }

        public DDLatLng getCenter() {
            return center;
        }

        public void setCenter(DDLatLng center) {
            this.center = center;
        }
    }
}
