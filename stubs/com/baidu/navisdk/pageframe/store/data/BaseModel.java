// Stand-in for the navigation SDK's data model of a page's logic.
package com.baidu.navisdk.pageframe.store.data;

public class BaseModel {
}
