/*
 * Keeps a singly linked list of DemotionChainAction nodes and runs it from the head. Nodes whose
 * goToNext returns true are skipped, and the first other node does its work and ends the run. A
 * node that throws is rolled back via doBack and the run moves on.
 */
package com.didi.didipay.linked;

import java.io.Serializable;

public class DemotionWork implements Serializable {

    private DemotionChainAction head;
    private DemotionChainAction tail;

    public void addChain(DemotionChainAction action) {
        if (head == null || tail == null) {
            head = action;
            tail = action;
        } else {
            tail.next = action;
            tail = action;
        }
        action.setWork(this);
    }

    public void doNext(DemotionChainAction action) {
        work(action.next);
    }

    public void work() {
        work(head);
    }

    private void work(DemotionChainAction action) {
        while (action != null) {
            try {
                if (action.goToNext()) {
                    action = action.next;
                    continue;
                }
                action.doWork();
                break;

            } catch (Exception e) {
                e.printStackTrace();
                action.doBack();
                action = action.next;
            }
        }
    }
}
