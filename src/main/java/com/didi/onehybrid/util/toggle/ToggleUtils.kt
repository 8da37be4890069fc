/*
 * Read-only helpers over the Apollo SDK that turn a toggle name and a parameter name into a
 * Boolean, Int, String or generic value. Each call does a fresh Apollo.n lookup, except
 * isToggleOnWithDefault, which uses Apollo.o. Most readers consult a parameter only when a() on
 * the looked-up object returns true, and otherwise fall back: getIntParam to the caller's default,
 * getStringParam to "", isExperimentValueEqual and isControlGroup to false. getObjectParam reads
 * through c() with no a() check.
 */
package com.didi.onehybrid.util.toggle

import com.didichuxing.apollo.sdk.Apollo

object ToggleUtils {
    /**
     * 判断实验组参数是否相等
     * @param toggleName Toggle名称
     * @param paramName Toggle参数名称
     * @param defaultValue Toggle默认参数值
     * @param targetValue Toggle 参数目标值
     */
    fun isExperimentValueEqual(toggleName: String?, paramName: String?, defaultValue: Int, targetValue: Int) : Boolean {
        val toggle = Apollo.n(toggleName)
        // 开关打开的情况下，获取对应参数
        if (toggle.a()) {
            // With default 0 and target 1, an absent parameter yields 0 and false. If default
            // equals target, an absent parameter counts as equal.
            val current = toggle.c().b<Int?>(paramName, defaultValue)
            return current == targetValue
        }
        return false
    }

    fun getIntParam(toggleName: String?, paramName: String?, defaultExperimentValue: Int) : Int {
        // Starts at the default, so a null lookup or a false a() returns the caller's default
        // unchanged.
        var result = defaultExperimentValue
        val toggle = Apollo.n(toggleName)
        if (toggle != null && toggle.a()) {
            result = toggle.c().b<Int>(paramName, defaultExperimentValue)
        }

        return result
    }

    fun <T> getObjectParam(toggleName: String?, paramName: String?, defaultValue: T) : T {
        val toggle = Apollo.n(toggleName)
        return toggle.c().b(paramName, defaultValue)
    }

    fun getStringParam(toggleName: String?, paramName: String?, defaultExperimentValue: String) : String {
        // Unlike getIntParam, the fallback here is "", and defaultExperimentValue is only handed
        // to g().
        var result = ""
        val toggle = Apollo.n(toggleName)
        if (toggle != null && toggle.a()) {
            result = toggle.c().g(paramName, defaultExperimentValue)
        }
        return result
    }

    /**
     * 判断Toggle开关是否开启
     * @param toggleName Toggle名称
     * @return true开启，false关闭
     */
    fun isToggleOn(toggleName: String?): Boolean {
        // Same as isToggleOnWithDefault with false as the second argument to Apollo.o.
        return isToggleOnWithDefault(toggleName,false)
    }

    /**
     * 判断Toggle开关(带打底开关状态)是否开启
     * @param toggleName Toggle名称
     * @param bCloseMockExp 判断是否打底实验状态
     * @return true开启，false关闭
     */
    fun isToggleOnWithDefault(toggleName: String?, bCloseMockExp: Boolean): Boolean {
        return Apollo.o(toggleName, bCloseMockExp).a()
    }

    /**
     * 判断当前Toggle是否为对照组
     * @param toggleName Toggle名称
     * @return true为对照组，false实验组或关闭或其他
     */
    fun isControlGroup(toggleName: String?): Boolean {
        val toggle = Apollo.n(toggleName)
        // Short-circuit order means c() is consulted only after the null and a() checks. Keeping
        // the literal on the left makes a null f() give false instead of throwing.
        return toggle != null && toggle.a() && null != toggle.c() && "control_group" == toggle.c().f()
    }
}
