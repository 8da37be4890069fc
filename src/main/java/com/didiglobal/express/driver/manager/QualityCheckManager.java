/*
 * Shared, lazily created holder for the driver's quality checks: a list whose first entry is the
 * running check, plus a check state code. checkState is volatile, so a write on one thread is seen
 * by reads on other threads.
 */
package com.didiglobal.express.driver.manager;

import com.didiglobal.express.driver.bean.CheckBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 质检管理，当前质检的获取、设置
 */
public class QualityCheckManager {

  public static QualityCheckManager instance;

  public static final String TAG = "ExpressDriver_QualityCheckManager";

  public List<CheckBean> checkBeans = null;
  public volatile int checkState = 0;

  public static synchronized QualityCheckManager getInstance() {
    if (instance == null) {
      instance = new QualityCheckManager();
    }
    return instance;
  }

  public QualityCheckManager() {
    checkBeans = new ArrayList<CheckBean>();
  }

  public void clearChecks(){
    if (checkBeans != null) {
    checkBeans.clear();}
  }

  public void setCheckState(int state){
    checkState = state;
  }

  public void addOrUpdateCheck(CheckBean checkBean) {
    if (checkBean == null) {
      return;
    }
    if (checkBeans != null && !checkBeans.isEmpty()) {
      checkBeans.set(checkBeans.size() - 1, checkBean);
    } else {
      checkBeans = new ArrayList<CheckBean>();
      checkBeans.add(checkBean);
    }
  }

  /**
   * Keeps the caller's list itself, so later adds, removals and clears act on that list.
   */
  public void setCheckBeans(List<CheckBean> checks){
    checkBeans = checks;
  }

  public int getCheckState() {
    return checkState;
  }

  public CheckBean getRunningCheck() {
    if (checkBeans == null || checkBeans.isEmpty()) {
      return null;
    }
    return checkBeans.get(0);
  }

  public List<CheckBean> getCheckBeans(){
    return checkBeans;
  }

  /**
   * Requires a non-empty list, since remove(0) on an empty list throws IndexOutOfBoundsException.
   */
  public void removeFirstCheck(){
    if (checkBeans != null) {
    checkBeans.remove(0);}
  }
}
