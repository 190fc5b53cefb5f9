/*
 * Supplies only its title string to TitleOnlyActivity and adds no behaviour of its own.
 */
package com.app.dongdukeji.studentsreading.module.app.address;

import com.app.dongdukeji.studentsreading.currency.base.TitleOnlyActivity;

/**
 * 地址管理
 */
public class AcAddressList extends TitleOnlyActivity {
    @Override
    protected String settitle() {
        return "地址管理";
    }
}
