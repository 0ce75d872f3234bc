package com.obvevex.busylife.model.nurse.bean;

import com.obvevex.busylife.model.fresh.bean.FreshHome;

/**
 * @des 干洗护理 首页分类: id, image URL and name, as a fresh-goods category has.
 */
public class NurseHome extends FreshHome {
}
