/*
 * Records a tree of interceptor invocations with start and end uptimes and derives each
 * interceptor's own time, excluding the time spent in the interceptors it called. pushNode opens a
 * child under the current node, and popNode, endUntil or endAll close nodes while walking back
 * toward the root through parent links. getNodes computes the costs once and caches the list,
 * which getCostInfo and getCostMap then read, so those should only run after the tree's timing has
 * ended.
 */
package com.didiglobal.rabbit.stat;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import okhttp3.Interceptor;

/**
 * 保存拦截器调用的树，用于计算各个拦截器自身的耗时
 */
public class InterceptorTree {

    public List<Node> nodes;
    public Node current;
    public Node root;

    public Node getCurrent() {
        return current;
    }

    public Node getRoot() {
        return root;
    }

    /**
     * Joins class name and cost pairs as "A:12,B:5" and drops the trailing comma; returns an empty
     * string when no node qualifies. A node never closed keeps endTime 0, so its cost is negative
     * and it is left out.
     */
    public String getCostInfo() {
        StringBuilder costInfo = new StringBuilder();
        for (Node node : getNodes()) {
            //只统计非负的耗时
            if (node.cost >= 0) {
                costInfo.append(node.value.getClass().getName())
                        .append(":")
                        .append(node.cost)
                        .append(",");
            }
        }
        if (costInfo.length() > 0) {
            costInfo.deleteCharAt(costInfo.length() - 1);
        }
        return costInfo.toString();
    }

    /**
     * Keyed by class name, so two nodes of one interceptor class keep only the one visited later
     * in pre-order.
     */
    public Map<String, Long> getCostMap() {
        Map<String, Long> costInfo = new HashMap<>();
        for (Node node : getNodes()) {
            //只统计非负的耗时
            if (node.cost >= 0) {
                costInfo.put(node.value.getClass().getName(), node.cost);
            }
        }
        return costInfo;
    }

    /**
     * Requires a current node; called on an empty tree it throws NullPointerException.
     */
    public void popNode() {
        current.endTime = SystemClock.uptimeMillis();
        current = current.parent;
    }

    public void endAll() {
        while (current != null) {
            current.endTime = SystemClock.uptimeMillis();
            current = current.parent;
        }
    }

    /**
     * Closes nodes from the current one upward until it meets the given interceptor by identity,
     * which stays current and open; if none matches, this closes the whole chain like endAll.
     */
    public void endUntil(Interceptor interceptor) {
        while (current != null) {
            if (current.value == interceptor) {
                return;
            }
            current.endTime = SystemClock.uptimeMillis();
            current = current.parent;
        }
    }

    public void pushNode(Interceptor interceptor) {
        Node node = new Node();
        node.value = interceptor;
        node.startTime = SystemClock.uptimeMillis();

        if (current == null) {
            current = node;
            root = current;
        } else {
            current.children.add(node);
            node.parent = current;
            current = node;
        }
    }

    /**
     * Walks the tree depth first with an explicit stack and stores the list in nodes, so a second
     * call returns the cached list even if nodes were pushed or closed since.
     */
    public List<Node> getNodes() {
        if (nodes != null) {
            return nodes;
        }

        List<Node> list = new ArrayList<>();

        if (root != null) {
            Stack<Node> stack = new Stack<>();
            stack.push(root);

            while (!stack.isEmpty()) {
                Node node = stack.pop();

                if (node != null) {
                    list.add(node);
                    node.cost = node.endTime - node.startTime; //父节点耗时减去子节点耗时
                    // 逆序遍历
                    for (int i = node.children.size() - 1; i >= 0; i--) {
                        Node child = node.children.get(i);
                        // Only a child's full span is subtracted, not its own cost; e.g. a parent
                        // spanning 0..100 with children 10..40 and 50..70 gets 100 - 30 - 20 = 50.
                        node.cost -= child.endTime - child.startTime;
                        stack.push(child);
                    }
                }
            }
        }

        nodes = list;
        return list;
    }

    public static class Node {
        public Interceptor value;

        public Node parent;

        public List<Node> children = new ArrayList<>();

        public long startTime;
        public long endTime;

        public long cost;
    }
}
