/*
 * Serializable holder for one target's state; CellTargetView reads its status, resultStatus,
 * errorCount, questionDesc and answers to choose which views show.
 */
package com.didiglobal.express.driver.ui.listenorderdetect.bean

import java.io.Serializable

data class TargetInfo(var answers: List<Answer>?,
                      val questionDesc: String,
                      var resultStatus: Int,
                      var status: Int,
                      val targetId: Int,
                      var errorCount: Int,
                      val targetName: String) : Serializable
