/*
 * Wraps an outcome as either Success carrying data or Failure carrying a nullable exception.
 */
package com.didi.drn.download.pkg.model

import androidx.annotation.Keep

@Keep
sealed class OperationResult<out T>{
  @Keep
  data class Success<T>(val data: T): OperationResult<T>()
  @Keep
  data class Failure<T>(val error:Exception?): OperationResult<T>()
}
