/*
 * Builds a small virtual road network from a stream of location points. Each update call files the
 * new point into clusters of nearby points that are kept across calls. It drops clusters with no
 * point in the last 300 timestamp units and averages every cluster into one point. From those
 * averaged points it rebuilds linkMap from scratch: links between neighbours, two-link corners
 * where the heading changes by 20 degrees or more, and links projected past the last two points.
 * The projected links get shorter as the time gap to the closest recent GPS fix grows. clusters is
 * the only state carried between calls, while linkMap and locations describe the latest call only.
 */
package com.didi.flp.v2.scene_loc_fusion;

import com.didi.flp.data_structure.GPSInternalWrapper;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.data_structure.VirtualLink;
import com.didi.flp.utils.CoordinateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class VirtualRoadNetMaker {

    /**
     * Rebuilt from scratch on every update call. Keys are the link ids built in createLink and
     * createProjectedLink, so two links with the same timestamp and direction share a key and the
     * later put replaces the earlier one.
     */
    public Map<String, VirtualLink> linkMap = null;

    /**
     * Replaced on every update by that call's averaged cluster points, so the list built in the
     * constructor only lasts until the first update.
     */
    public List<NetLocation> locations = null;

    /**
     * The only state kept across update calls: each inner list is one cluster of raw points, grown
     * by assignToCluster and pruned by removeStaleClusters.
     */
    public List<List<NetLocation>> clusters  = null;

    public VirtualRoadNetMaker() {

        this.linkMap = new ConcurrentHashMap<>();
        this.locations = new CopyOnWriteArrayList<>();
        this.clusters = new CopyOnWriteArrayList<>();
    }

    /**
     * Links are matched by reference on eNode, so only links built from this very NetLocation
     * object count; in update these are the neighbour, skip and corner links that end at the given
     * averaged point. Each match yields a projected link that starts at node and runs along the
     * matched link's direction. New links are gathered first and put afterwards, so the scan only
     * sees links that existed when it began.
     */
    public final void extendLinks(NetLocation node, double dis) {

        List<VirtualLink> extendLinks = new ArrayList<>();
        for (Map.Entry<String, VirtualLink> pair : this.linkMap.entrySet()) {
            if (pair.getValue().eNode == node) {
                VirtualLink temp = this.createProjectedLink(node, pair.getValue().direction, dis);
                extendLinks.add(temp);
            }
        }

        for (VirtualLink link : extendLinks) {
            this.linkMap.put(link.linkId, link);
        }
    }

    /**
     * The result has one entry per input point. Two leading -1 entries stand for points 0 and 1,
     * which have no verdict. Then one entry is added per value from CoordinateUtils.signedAngleDiff. Example: 5
     * points give 4 values in dis, which give 3 verdicts, so 5 entries in all. addTurnLinks relies
     * on this alignment.
     */
    public final List<Integer> classifyTurns(List<NetLocation> iterPoints) {
        List<Double> dis = new ArrayList<>();
        List<Double> dir = new ArrayList<>();
        List<Integer> isTurn = new ArrayList<>();
        // With 0 or 1 points no heading change is computed, so the result is just these two
        // entries.
        isTurn.add(-1);
        isTurn.add(-1);
        for (int i = 1; i < iterPoints.size(); i++)
        {
            // Despite its name, dis holds bearings: entry k is the bearing from point k to point
            // k+1, so n points give n-1 bearings.
            double tempDis = CoordinateUtils.calculateBearing(
                    iterPoints.get(i - 1).getLon(),
                    iterPoints.get(i - 1).getLat(),
                    iterPoints.get(i).getLon(),
                    iterPoints.get(i).getLat());

            dis.add(tempDis);
        }

        for (int i = 1; i < dis.size(); i++)
        {
            // Entry j of dir compares the bearing into point j+1 with the bearing out of it, and
            // its verdict lands at index j+2 of isTurn, the index of the point after the bend.
            double tempDir = CoordinateUtils.signedAngleDiff(dis.get(i - 1), dis.get(i));
            dir.add(tempDir);

            // A single heading change of 20 degrees or more in either direction marks a turn; for
            // example, -25 gives 1, while 15 falls through to the checks below.
            if (Math.abs(dir.get(dir.size() - 1)) >= 20) {
                isTurn.add(1);
                continue;
            }
            // The first change has nothing before it to combine with, so below 20 it is a
            // non-turn.
            if (dir.size() < 2) {
                isTurn.add(0);
                continue;
            }
            if (Math.abs(dir.get(dir.size() - 1) + dir.get(dir.size() - 2)) >=45 && isTurn.get(isTurn.size() - 1) == 0) {
                isTurn.add(1);
            }
            else {
                isTurn.add(0);
            }
        }

        return isTurn;
    }

    /**
     * Links each interior point back to its predecessor and forward to its successor. Each link
     * needs a CoordinateUtils.getDistance value of at most 1000 and a non-negative direction. With fewer
     * than 3 points the loop body never runs.
     */
    public final void addNeighborLinks(List<NetLocation> iteratePoints) {

        // Only interior points are visited, so n points give at most 2(n-2) neighbour links, each
        // starting at the interior point.
        for (int i = 1; i < iteratePoints.size() - 1; i++) {
            if (CoordinateUtils.getDistance(iteratePoints.get(i - 1).getLon(),iteratePoints.get(i - 1).getLat(),iteratePoints.get(i).getLon(),iteratePoints.get(i).getLat())<= 1000) {
                VirtualLink tempLink1 = this.createLink(iteratePoints.get(i), iteratePoints.get(i - 1));
                if (tempLink1.direction >= 0) {
                    this.linkMap.put(tempLink1.linkId, tempLink1);
                }
            }
            if (CoordinateUtils.getDistance(iteratePoints.get(i).getLon(),iteratePoints.get(i).getLat(),iteratePoints.get(i + 1).getLon(),iteratePoints.get(i + 1).getLat()) <= 1000) {
                VirtualLink tempLink2 = this.createLink(iteratePoints.get(i), iteratePoints.get(i + 1));
                if (tempLink2.direction >= 0) {
                    this.linkMap.put(tempLink2.linkId, tempLink2);
                }
            }
        }
        // The two extra links each skip one point near the tail: third-last to last, and
        // fourth-last to second-last. Unlike the loop, they have no distance limit.
        if (iteratePoints.size() >= 3) {
            VirtualLink tempLink3 = this.createLink(iteratePoints.get(iteratePoints.size() - 3), iteratePoints.get(iteratePoints.size() - 1));
            if (tempLink3.direction >= 0) {
                this.linkMap.put(tempLink3.linkId, tempLink3);
            }
        }
        if (iteratePoints.size() >= 4) {
            VirtualLink tempLink4 = this.createLink(iteratePoints.get(iteratePoints.size() - 4), iteratePoints.get(iteratePoints.size() - 2));
            if (tempLink4.direction >= 0) {
                this.linkMap.put(tempLink4.linkId, tempLink4);
            }
        }
    }

    public List<NetLocation> getLocations() {
        return locations;
    }

    public final VirtualLink createProjectedLink(NetLocation node, double dir, double dis) {

        // Rounding to three decimals matches the precision createLink gives link directions.
        dir = (double) Math.round(dir * 1000) / 1000;

        // The direction is a bearing measured clockwise from north, so sine gives the east offset
        // and cosine the north offset; for example, dir 90 and dis 100 give dLon 100 and dLat
        // about 0. A negative dis sends the offset the opposite way.
        double dLon = dis * Math.sin(Math.toRadians(dir));
        double dLat = dis * Math.cos(Math.toRadians((dir)));
        double[] projectLoc = CoordinateUtils.offsetByMetres(node.getLon(),node.getLat(),dLon,dLat);
        NetLocation projectNode = new NetLocation();
        // Coordinates are rounded to five decimals. projectNode gets no timestamp here, so the
        // link's timestamp comes from node unless node's is invalid.
        projectNode.setLon(Math.round(projectLoc[0] * 1e5) / 1e5);
        projectNode.setLat(Math.round(projectLoc[1] * 1e5) / 1e5);

        VirtualLink projectLink = this.createLink(node, projectNode);

        //linkId = 时间戳_角度_类型
        //角度保留三位小数，四舍五入。
        projectLink.timeStamp = node.tsIsValid() ? node.getTimeStamp() : projectNode.getTimeStamp();
        // Overwrites the id from createLink with the projected-link suffix, so projected links and
        // ordinary links do not share keys.
        projectLink.linkId = String.format("%d_%f_d", projectLink.timeStamp, projectLink.direction);

        return projectLink;
    }

    public final VirtualLink createLink(NetLocation startNode, NetLocation endNode) {

        VirtualLink tempLink = new VirtualLink();
        tempLink.sNode = startNode;
        tempLink.eNode = endNode;
        // Bearing from start to end, rounded to three decimals before the float cast;
        // createProjectedLink later reuses it as the extension direction.
        tempLink.direction = (float) (Math.round(CoordinateUtils.calculateBearing(startNode.getLon(),startNode.getLat(),endNode.getLon(),endNode.getLat()) * 1000.0) / 1000.0);
        // The start node's timestamp is used when valid, otherwise the end node's. %f prints the
        // direction with six decimals, so timestamp 12 and direction 90.5 give the id
        // 12_90.500000_c.
        tempLink.timeStamp = startNode.tsIsValid() ? startNode.getTimeStamp() : endNode.getTimeStamp();
        /*
        * 为了区分 projectedLink和 cornerLink 所以直接在尾部添加后缀c代表cornernodelink
        * */
        tempLink.linkId = String.format("%d_%f_c", tempLink.timeStamp, tempLink.direction);
        return tempLink;
    }

    public Map<String, VirtualLink> getLinkMap() {
        return linkMap;
    }

    /**
     * Returns 40 when there are no fixes. Otherwise it looks only at fixes whose timestamp is at
     * most 60 behind curPoint, and returns the gap to the one with the smallest CoordinateUtils.getDistance
     * value. If no fix qualifies, it returns 0.
     */
    public final long computeTimeGap(NetLocation curPoint, List<GPSInternalWrapper> gpsList) {
        // 40 is the gap assumed when no fixes are supplied; addEndLinks turns it into an extension
        // of 700 - 5 * 40 = 500.
        long timeGap = 40;

        if (gpsList == null || gpsList.size() <= 0) {
            return  timeGap;
        }

        if (gpsList != null && gpsList.size() > 0){
            timeGap = 0;

            double minDis = Float.MAX_VALUE;
            // Scanning from the end with a strict comparison keeps the later-indexed fix on
            // distance ties. A fix newer than curPoint gives a negative difference, which also
            // passes the 60 limit and yields a negative gap.
            for (int i = gpsList.size() - 1; i >= 0; i--) {
                if (curPoint.getTimeStamp() - gpsList.get(i).timeStamp <= 60) {
                    double dis = CoordinateUtils.getDistance(curPoint.getLon(), curPoint.getLat(),gpsList.get(i).lon,gpsList.get(i).lat);
                    if (dis < minDis){
                        minDis = dis;
                        timeGap = curPoint.getTimeStamp() - gpsList.get(i).timeStamp;
                    }
                }
            }
        }
         return timeGap;
    }

    public void update(NetLocation curPoint, List<GPSInternalWrapper> gpsList) {

        // Links are rebuilt from the current averaged points on each call; without clearing, links
        // would keep referring to points from earlier calls.
        this.linkMap.clear();

        //清理历史数据
        this.removeStaleClusters(curPoint.getTimeStamp());

        // Pruning must come before assigning: if the new point joined a stale cluster first, it
        // would refresh that cluster's newest timestamp and keep its old points alive.
        List<List<NetLocation>> cPoints = this.assignToCluster(curPoint);

        // Averaged points follow cluster creation order, and the link builders below treat
        // consecutive entries as neighbours.
        List<NetLocation> iteratePoints = this.averageClusters(cPoints);

        this.locations = iteratePoints;

        // Neighbour and corner links must exist before addEndLinks runs, because extendLinks only
        // extends links already in linkMap that end at the last two points.
        this.addNeighborLinks(iteratePoints);
        
        List<Integer> isTurn = this.classifyTurns(iteratePoints);

        //Corner point 拼接道路
        this.addTurnLinks(iteratePoints, isTurn);

        //计算离上一个 匹配的gps点最近的点
        long timeGap = computeTimeGap(curPoint, gpsList);

        //计算末端道路
        this.addEndLinks(iteratePoints, timeGap);


    }

    /**
     * Each output point is the plain mean of its cluster's longitudes and latitudes, stamped with
     * the cluster's newest timestamp. The timestamp starts at 0, so a cluster whose timestamps are
     * all non-positive gets 0. Clusters from assignToCluster always have at least one member, so
     * the divisor is non-zero.
     */
    public final List<NetLocation> averageClusters(List<List<NetLocation>> clusters) {
        List<NetLocation> output = new ArrayList<>();

        for (List<NetLocation> point : clusters)
        {
            double sumLon = 0;
            double sumLat = 0;
            long timeStamp = 0;
            for (NetLocation iterPoint : point)
            {
                sumLon += iterPoint.getLon();
                sumLat += iterPoint.getLat();
                if (iterPoint.getTimeStamp() > timeStamp) {
                    timeStamp = iterPoint.getTimeStamp();
                }
            }
            NetLocation tempPoint = new NetLocation();
            tempPoint.setLon(sumLon * 1.0 / point.size());
            tempPoint.setLat(sumLat * 1.0 / point.size());
            tempPoint.setTimeStamp(timeStamp);
            output.add(tempPoint);
        }

        return output;
    }

    /**
     * Returns the shared clusters list itself, not a copy. A node joins the first cluster holding
     * any member with a CoordinateUtils.getDistance value below 20. Otherwise it starts a new one-member
     * cluster.
     */
    public final List<List<NetLocation>> assignToCluster(NetLocation node)
    {
        if (clusters == null) {
            clusters = new CopyOnWriteArrayList<>();
        }
        //如果当前的clusters为0
        if (clusters.size() == 0)
        {
            List<NetLocation> temp = new ArrayList<>();
            temp.add(node);
            clusters.add(temp);
            return clusters;
        }
        else {
            for (int i = 0; i < clusters.size(); i++)
            {
                // Only the first matching cluster takes the node, so a node close to two clusters
                // does not merge them.
                for (NetLocation pre : clusters.get(i))
                {
                    if(CoordinateUtils.getDistance(pre.getLon(),pre.getLat(),node.getLon(),node.getLat()) < 20)
                    {
                        clusters.get(i).add(node);
                        return clusters;
                    }
                }
            }
            List<NetLocation> temp = new ArrayList<>();
            temp.add(node);
            clusters.add(temp);
            return clusters;
        }
    }

    public final void addEndLinks(List<NetLocation> iteratePoints, long timeGap) {

        //这里把小于等于2的点去掉
        if (iteratePoints.size() <= 2)
            return;

        // The extension shrinks by 5 per unit of time gap: a gap of 0 gives 700 and 20 gives 600.
        // Above 140 it turns negative, which projects against the link direction.
        double dis = 700 - 5 * timeGap;
        this.extendLinks(iteratePoints.get(iteratePoints.size() - 1), dis);
        this.extendLinks(iteratePoints.get(iteratePoints.size() - 2), dis);
    }

    public final void addTurnLinks(List<NetLocation> iterPoint, List<Integer> isTurn) {
        for (int i = 0; i < isTurn.size(); i++)
        {
            // Indices 0 and 1 always hold -1, so a turn is handled only from i = 2, which makes i
            // - 2 a valid point. The verdict at i concerns the bend at point i - 1.
            if (isTurn.get(i) == 0 || isTurn.get(i) == -1)
                continue;

            //采用三点法，找到第二个点向上次点的走向做投影。形成新的点连接上一个点
            if (CoordinateUtils.getDistance(iterPoint.get(i - 1).getLon(),iterPoint.get(i - 1).getLat(),iterPoint.get(i).getLon(),iterPoint.get(i).getLat())> 500)
                continue;

            //填正北顺时针的角度
            double preAngle = CoordinateUtils.calculateBearing(iterPoint.get(i - 2).getLon(),
                    iterPoint.get(i - 2).getLat(),
                    iterPoint.get(i - 1).getLon(),
                    iterPoint.get(i - 1).getLat());
            double curAngle = CoordinateUtils.calculateBearing(iterPoint.get(i - 1).getLon(),
                    iterPoint.get(i - 1).getLat(),
                    iterPoint.get(i).getLon(),
                    iterPoint.get(i).getLat());


            // The last leg's length times the cosine of the heading change is how far point i lies
            // along the previous heading from point i - 1. For example, a leg of 100 with a 60
            // degree change gives 50; a change over 90 degrees gives a negative value and places
            // refNode behind point i - 1.
            double curProjection = CoordinateUtils.getDistance(iterPoint.get(i - 1).getLon(),
                    iterPoint.get(i - 1).getLat(),
                    iterPoint.get(i).getLon(),
                    iterPoint.get(i).getLat()) * Math.cos(Math.toRadians(CoordinateUtils.signedAngleDiff(preAngle, curAngle)));
            double dLon = curProjection * Math.sin(Math.toRadians(preAngle));
            double dLat = curProjection * Math.cos(Math.toRadians(preAngle));

            NetLocation refNode = new NetLocation();
            double[] projectLoc = CoordinateUtils.offsetByMetres(iterPoint.get(i - 1).getLon(),iterPoint.get(i - 1).getLat(),dLon,dLat);

            refNode.setLon(projectLoc[0]);
            refNode.setLat(projectLoc[1]);

            // The corner is rebuilt as two straight links: from point i - 1 along the old heading
            // to refNode, then from refNode to point i. refNode starts tempLink2, so its timestamp
            // is used when valid, otherwise point i's.
            VirtualLink tempLink1 = this.createLink(iterPoint.get(i - 1), refNode);
            VirtualLink tempLink2 = this.createLink(refNode, iterPoint.get(i));

            // These links are filtered on timestamp rather than on direction as in
            // addNeighborLinks.
            if (tempLink1.timeStamp >= 0)
                this.linkMap.put(tempLink1.linkId, tempLink1);
            if (tempLink2.timeStamp >= 0)
                this.linkMap.put(tempLink2.linkId, tempLink2);

        }

    }

    public final void removeStaleClusters(long nowTimeStamp) {
        if (this.clusters != null && this.clusters.size() > 0) {
            List<List<NetLocation>> staleClusters = new ArrayList<>();
            for (List<NetLocation> cluster : this.clusters) {
                // Each cluster is judged by its newest member and is stale when that member is
                // more than 300 units older than nowTimeStamp; for example, newest 1000 and now
                // 1301 makes it stale.
                long tempts = Long.MIN_VALUE;
                for (NetLocation loc : cluster){
                    if (loc.getTimeStamp() > tempts) {
                        tempts = loc.getTimeStamp();
                    }
                }

                if (nowTimeStamp - tempts > 300) {
                    staleClusters.add(cluster);
                }
            }
            this.clusters.removeAll(staleClusters);
        }
    }

}
