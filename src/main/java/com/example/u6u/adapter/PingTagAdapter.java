package com.example.u6u.adapter;

/**
 * 评价标签 adapter：只用作 ProMsg 里一个未用字段的类型，没有成员被调用。
 */
public class PingTagAdapter {
}
