package com.example.zhouyuxuan.addonmaker.infras;

/*
用于标记不希望被混淆的Java代码
 */
public @interface NotProguard {
}
