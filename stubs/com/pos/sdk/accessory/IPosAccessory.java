// 替身：POS终端系统里配件服务接口的名字（binder描述符 "com.pos.sdk.accessory.IPosAccessory"）。
// 设备上由系统提供；这里只是让进程内的替身服务 com.pos.service.AccessoryService 能以此名登记。
package com.pos.sdk.accessory;

public interface IPosAccessory extends com.renletro.accessory.IPosAccessory {
}
