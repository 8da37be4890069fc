/* Stand-in for the cashier SDK's marker of the pages a cashier alias may resolve to (outside code). */
package com.didi.cons.impl;

public interface IUniversalTargetActivity {
}
