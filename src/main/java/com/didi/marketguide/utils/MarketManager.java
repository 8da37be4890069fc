/*
 * Draws polylines, polygons, text labels and icon markers on one AMap and keeps most of the
 * returned map objects in six lists by kind, so each kind can later be shown or hidden as a group.
 * Every add method takes coordinates as [longitude, latitude] pairs, parses colour strings with
 * Color.parseColor, and adds the object to the map at once before filing it. The visibility
 * methods only loop over those lists. Nothing here removes an object from the map or from a list,
 * so the lists grow with each add and a hidden object can be shown again later.
 */
package com.didi.marketguide.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.didi.marketguide.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图标注管理类
 */
public class MarketManager {


    //画笔
    private ArrayList<Text> texts = null;//线文本
    /**
     * labelTexts holds the labels from addTextWithMarker, while texts above holds addText labels;
     * setLabelsVisible and setTextsVisible toggle them separately.
     */
    private ArrayList<Text> labelTexts = null;//地图标注文本
    /**
     * Holds only the markers added with markerType 0; other markers are drawn but kept nowhere, so
     * no method here can hide them.
     */
    private ArrayList<Marker> markers = null;//地图标注点
    /**
     * Polylines whose lineType is not the DOTTED_LINE constant land here, and those that match go
     * to altPolylines, so the two groups toggle independently.
     */
    private ArrayList<Polyline> polylines = null;//道路点
    private ArrayList<Polygon> polygons = null;//方框
    private ArrayList<Polyline> altPolylines = null; //备选路线


    /**
     * Each add method draws straight onto this map, so it must be non-null before any call.
     */
    private AMap aMap;

    //初始化 所有的 构建
    public MarketManager(AMap aMap) {
        // All lists are created up front, so the add and visibility methods can run in any order
        // without null checks.
        this.aMap = aMap;
        texts = new ArrayList<Text>();
        markers = new ArrayList<Marker>();
        labelTexts = new ArrayList<Text>();
        polylines = new ArrayList<Polyline>();
        polygons = new ArrayList<Polygon>();
        altPolylines = new ArrayList<Polyline>();
    }


    /**
     * 绘制折线
     * @param positions 坐标点 （number[]）
     * @param color 线颜色 （string）
     * @param width 线宽度 （number）
     * @param isDottedLine 线是否为虚线 （boolean）
     * @param lineType 线路类型
     */
    public void addPolyline(List<List<Double>> positions, String color, float width, boolean isDottedLine, int lineType) {

        //收集所有点坐标
        List<LatLng> list = new ArrayList<LatLng>();

        // Index 1 is read as latitude and index 0 as longitude, so [116.4, 39.9] becomes
        // LatLng(39.9, 116.4); an entry with fewer than two values throws
        // IndexOutOfBoundsException.
        for (List<Double> pos: positions) {
            list.add(new LatLng(pos.get(1), pos.get(0)));
        }

        PolylineOptions polylineOptions = new PolylineOptions();

        //添加多点坐标
        polylineOptions.addAll(list).width(width).color(Color.parseColor(color));

        //设置虚线
        if (isDottedLine) {
            // isDottedLine only sets the dash style; it does not decide which list the line is
            // filed in.
            polylineOptions.setDottedLine(true);
            polylineOptions.setDottedLineType(MapOptions.PolylineOptions.LINE);
        }

        //添加折线到地图
        Polyline polyline = aMap.addPolyline(polylineOptions);
        //线路径添加到对应的数组中（备份）
        if (lineType == MapOptions.PolylineOptions.DOTTED_LINE) {
            altPolylines.add(polyline);
        } else {
            polylines.add(polyline);
        }



    }


    //不规则图形
    public void addPolygon(List<List<Double>> positions,String strokeColor,String fillColor) {

        List<LatLng> list=new ArrayList<>();

        for (int i = 0; i < positions.size(); i++) {
            List<Double> doublePos=positions.get(i);
            // Same [longitude, latitude] order as addPolyline.
            list.add(new LatLng(doublePos.get(1),doublePos.get(0)));
        }

        PolygonOptions options= new PolygonOptions();
        options.addAll(list);

        Polygon polygon;
        // With a null fillColor the fill becomes "#00000000", whose alpha is zero, so only the
        // 4-pixel outline shows; strokeColor is parsed in both branches and must be valid.
        if (fillColor!=null){
            polygon= aMap.addPolygon(options
                    .fillColor(Color.parseColor(fillColor))
                    .strokeColor(Color.parseColor(strokeColor)).strokeWidth(4));
        }else {
            polygon= aMap.addPolygon(options
                    .fillColor(Color.parseColor("#00000000"))
                    .strokeColor(Color.parseColor(strokeColor)).strokeWidth(4));
        }
        polygons.add(polygon);

    }


    //添加标注点
    public void addTextWithMarker(List<Double> position, String text, String textColor,
                                  String icon, int fontSize, int markerType) {

        // position uses the same [longitude, latitude] order.
        LatLng latLng=new LatLng(position.get(1),position.get(0));

        /**
         * 地图文本添加-(出入口对应的文本标注)
         */
        if (text!=null){
            // The label gets a transparent background, unlike addText, which takes a background
            // colour; textColor must parse even though only text was checked.
            TextOptions options = new TextOptions().position(latLng)
                    .text(text)
                    .fontColor(Color.parseColor(textColor))
                    .backgroundColor(Color.parseColor("#00000000"))
                    .fontSize(fontSize)
                    .rotate(0)
                    .align(4, 32)
                    .zIndex(1.0f)
                    .typeface(Typeface.DEFAULT);

            Text labelText = aMap.addText(options);
            labelTexts.add(labelText);
        }

        /**
         * 地图标注（入口icon、出口icon、商业街icon、商圈icon、停车场icon）
         */
        if (TextUtils.isEmpty(icon)){
            // A null or empty icon means a label-only call, so the method stops after the text.
            return;
        }

        int drawableId=0;

        // Each known icon name picks a drawable resource; a name not in this chain leaves
        // drawableId at 0.
        if (icon.equals("entrace_icon")){
            drawableId=R.drawable.entrace_icon;
        }else if (icon.equals("exit_icon")){
            drawableId=R.drawable.entrace_icon;
        }else if (icon.equals("trade_area_icon")){
            drawableId=R.drawable.trade_area_icon;
        }else if (icon.equals("trade_park_icon")){
            drawableId=R.drawable.trade_park_icon;
        }else if (icon.equals("trade_company_icon")){
            drawableId=R.drawable.trade_company_icon;
        }else if (icon.equals("ic_dest_shop")){
            drawableId=R.drawable.ic_end;
        }else if (icon.equals("trade_area_icon_gray")){
            drawableId=R.drawable.trade_area_icon_gray;
        }
        // 0 acts as "no match", so an unknown icon name draws no marker, though the label above
        // may already be on the map.
        if (drawableId==0){
            return;
        }

        MarkerOptions options = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(drawableId)).position(latLng)
                .draggable(false);

        Marker marker =aMap.addMarker(options);

        // A marker with any other markerType stays on the map but is not stored.
        if (markerType==0){
            markers.add(marker);
        }

    }


    //线路文本
    public void addText(List<Double> position, String text, String textColor,
                        String backgroundColor, int fontSize) {

        LatLng latLng=new LatLng(position.get(1),position.get(0));

        /**
         * 地图文本添加-(出入口对应的文本标注)
         */
        if (text!=null){
            // Both colours are parsed, so both must be valid colour strings.
            TextOptions options = new TextOptions().position(latLng)
                    .text(text)
                    .fontColor(Color.parseColor(textColor))
                    .backgroundColor(Color.parseColor(backgroundColor))
                    .fontSize(fontSize)
                    .rotate(0)
                    .align(4, 32)
                    .zIndex(1.0f)
                    .typeface(Typeface.DEFAULT);

            Text lineText = aMap.addText(options);

            // Kept apart from labelTexts, so route text and marker labels toggle separately.
            texts.add(lineText);

        }

    }


    // 更新地图上文本标注-（出入口对应的文本标注）

    /**
     * 设置、隐藏所有文本
     * @param isVisible
     */
    public void setTextsVisible(boolean isVisible) {
        // Affects only labels made by addText.
        for (Text text : texts) {
            text.setVisible(isVisible);
        }
    }

    /**
     * 隐藏地图标注 -(地图标注文本和地图标注点)
     * @param isVisible
     */
    public void setLabelsVisible(boolean isVisible) {
        // Labels and stored markers share one switch, so a marker and its caption hide together.
        for (Text labelText : labelTexts) {
            labelText.setVisible(isVisible);
        }

        for (Marker marker : markers) {
            marker.setVisible(isVisible);
        }
    }

    /**
     * 隐藏路线
     * @param isVisible
     */
    public void setPolylinesVisible(boolean isVisible) {
        // Leaves altPolylines untouched; use setAltPolylinesVisible for those.
        for (Polyline polyline : polylines) {
            polyline.setVisible(isVisible);
        }
    }


    public void setPolylgonVisible(boolean isVisible){
        for (Polygon polygon : polygons) {
            // Covers every polygon from addPolygon, filled or outline-only.
            polygon.setVisible(isVisible);
        }
    }



    public void setAltPolylinesVisible(boolean isVisible) {
        // Only lines whose lineType matched the DOTTED_LINE constant.
        for (Polyline polyline : altPolylines) {
            polyline.setVisible(isVisible);
        }
    }



}
