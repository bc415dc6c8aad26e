/*
 * Drives a payment and activation window built on the E4A runtime. $define creates and lays out
 * every control and binds the field$event handlers, and the creation event then squares the QR
 * image and restacks the controls below it. Choosing Alipay or WeChat Pay in the radio list swaps
 * the QR image, colours and amount: a 5-yuan image is used when a sha*.red file on storage matches
 * the current time values, and a 10-yuan image otherwise. The share button writes that sha*.red
 * file once fxcs has counted two shares, and the hint label shares whichever image the same test
 * selects. The activate button accepts either a date-and-hour code or the same four digits entered
 * on five successive clicks, tracked in ddh and ddjcs, and then writes wcnrbh/sys.lock.
 */
package com.renvafen.youxi;

import com.e4a.runtime.Objects;
import com.e4a.runtime.annotations.SimpleDataElement;
import com.e4a.runtime.annotations.SimpleObject;
import com.e4a.runtime.components.impl.android.n1.u6309u94ae;
import com.e4a.runtime.components.impl.android.n1.u6309u94aeImpl;
import com.e4a.runtime.components.impl.android.n19.u5355u9009u5217u8868u6846;
import com.e4a.runtime.components.impl.android.n19.u5355u9009u5217u8868u6846Impl;
import com.e4a.runtime.components.impl.android.n2.u7f16u8f91u6846;
import com.e4a.runtime.components.impl.android.n2.u7f16u8f91u6846Impl;
import com.e4a.runtime.components.impl.android.n3.u6807u7b7e;
import com.e4a.runtime.components.impl.android.n3.u6807u7b7eImpl;
import com.e4a.runtime.components.impl.android.n4.u56feu7247u6846;
import com.e4a.runtime.components.impl.android.n4.u56feu7247u6846Impl;
import com.e4a.runtime.components.impl.android.u7a97u53e3Impl;
import com.e4a.runtime.components.u7a97u53e3;
import com.e4a.runtime.events.EventDispatcher;
import com.e4a.runtime.helpers.ConvHelpers;
import com.e4a.runtime.parameters.BooleanReferenceParameter;
import com.e4a.runtime.u5b58u50a8u5361u7c7b;
import com.e4a.runtime.u5bf9u8bddu6846u7c7b;
import com.e4a.runtime.u5e94u7528u64cdu4f5c;
import com.e4a.runtime.u5e94u7528u76f8u5173u7c7b;
import com.e4a.runtime.u6587u4ef6u64cdu4f5c;
import com.e4a.runtime.u6587u672cu64cdu4f5c;
import com.e4a.runtime.u65f6u95f4u64cdu4f5c;
import com.e4a.runtime.u7b97u672fu8fd0u7b97;
import com.e4a.runtime.u7cfbu7edfu76f8u5173u7c7b;
import com.e4a.runtime.u8f6cu6362u64cdu4f5c;
import com.e4a.runtime.variants.ByteVariant;
import com.e4a.runtime.variants.DoubleVariant;
import com.e4a.runtime.variants.IntegerVariant;
import com.e4a.runtime.variants.StringVariant;

/**
 * Every handler below is named field$event and is bound in $define by those two strings. All
 * controls are created in $define against this window, so the control fields stay null until the
 * constructor has run it.
 */
@SimpleObject
public class u7a97u53e31 extends u7a97u53e3Impl {
    // 窗口
    @SimpleDataElement
    public static u7a97u53e3 窗口1;

    // 支付相关状态
    @SimpleDataElement
    public int ddh;     // 输入的订单号后4位
    /**
     * ddjcs runs from 0 to 4 and counts how many times in a row the same four digits have been
     * submitted. ddh holds the digits captured while the count was 0. A mismatch at any later step
     * resets ddjcs to 0 without capturing, so the click after a mismatch starts a new sequence.
     * Activation through this path also resets it.
     */
    @SimpleDataElement
    public int ddjcs;      // 验证步骤计数
    /**
     * fxcs counts share-button clicks for the life of this window instance and is never reset in
     * this class. At 0 and 1 a click only shares; from 2 upward each click also grants the 5-yuan
     * price.
     */
    @SimpleDataElement
    public int fxcs;      // 分享计数

    // 控件
    @SimpleDataElement
    public u5355u9009u5217u8868u6846 单选列表框1;    // 支付方式列表
    @SimpleDataElement
    public u56feu7247u6846 图片框1;          // 支付二维码图片
    @SimpleDataElement
    public u56feu7247u6846 图片框2;        // 返回按钮
    @SimpleDataElement
    public u6309u94ae 按钮1;    // 激活按钮
    @SimpleDataElement
    public u6309u94ae 按钮2;       // 分享按钮
    @SimpleDataElement
    public u6807u7b7e 标签1;       // 顶部横幅标签
    @SimpleDataElement
    public u6807u7b7e 标签2;    // 支付方式标签
    @SimpleDataElement
    public u6807u7b7e 标签3;     // 激活码提示标签
    @SimpleDataElement
    public u6807u7b7e 标签4;        // 订单创建信息标签
    @SimpleDataElement
    public u6807u7b7e 标签5;       // 防沉迷公告标签
    @SimpleDataElement
    public u6807u7b7e 标签6;// 支付方式名称标签
    @SimpleDataElement
    public u6807u7b7e 标签7;       // 支付金额标签
    @SimpleDataElement
    public u6807u7b7e 标签8;      // 支付提示标签
    @SimpleDataElement
    public u7f16u8f91u6846 编辑框1;        // 激活码输入框

    // 激活按钮点击
    public void 按钮1$被单击() {
        // An empty box is refused before anything is computed. The later checks read 编辑框1 again
        // each time rather than reusing inputValue.
        if (编辑框1.内容().equals("")) {
            u5bf9u8bddu6846u7c7b.信息框("提示;", "你未输入订单号后4位或激活码！请扫码付款后输入显示的订单号后4位,或扫码支付后联系客服索取激活码激活；", "确定");
        } else {
            String inputValue = 编辑框1.内容();
            // The parts are plain Integer.toString results with no zero padding, so month 3 adds
            // one character and month 11 adds two. The length of the expected code therefore
            // varies through the year.
            String yearMonth = Integer.toString(u65f6u95f4u64cdu4f5c.取年份(u65f6u95f4u64cdu4f5c.取现行时间())) +
                    Integer.toString(u65f6u95f4u64cdu4f5c.取月份(u65f6u95f4u64cdu4f5c.取现行时间()));
            // monthDay runs year, month and day together; for month 3, day 5 it is the year text
            // followed by "3" and "5".
            String monthDay = yearMonth + Integer.toString(u65f6u95f4u64cdu4f5c.取日(u65f6u95f4u64cdu4f5c.取现行时间()));

            // 验证激活码
            if (inputValue.equals(monthDay + "" +
                    IntegerVariant.getIntegerVariant(u65f6u95f4u64cdu4f5c.取年份(u65f6u95f4u64cdu4f5c.取现行时间()))
                            .mul(ByteVariant.getByteVariant((byte) 3))
                            .add(IntegerVariant.getIntegerVariant(u65f6u95f4u64cdu4f5c.取月份(u65f6u95f4u64cdu4f5c.取现行时间()))
                                    .mul(ByteVariant.getByteVariant((byte) 6)))
                            .add(IntegerVariant.getIntegerVariant(u65f6u95f4u64cdu4f5c.取日(u65f6u95f4u64cdu4f5c.取现行时间()))
                                    .mul(ByteVariant.getByteVariant((byte) 9)))
                            .add(IntegerVariant.getIntegerVariant(u65f6u95f4u64cdu4f5c.取小时(u65f6u95f4u64cdu4f5c.取现行时间()))
                                    .mul(ByteVariant.getByteVariant((byte) 8))).getString())) {

                // The lock file is written only when the wcnrbh directory already exists. The
                // directory is not created here, so a missing directory is reported as a
                // permissions problem. This branch shows the success dialog but neither resets
                // ddjcs nor leaves the window.
                if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/")) {
                    // 写入激活文件
                    u6587u4ef6u64cdu4f5c.写出文本文件(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/sys.lock", u5e94u7528u64cdu4f5c.获取设备物理标志(), "UTF_8");
                    u5bf9u8bddu6846u7c7b.信息框("激活成功", "软件激活成功,感谢你的支持！祝您阖家欢乐,爱子金榜题名！", "关闭");
                } else {
                    u5e94u7528u64cdu4f5c.弹出提示("权限不足");
                    u5bf9u8bddu6846u7c7b.信息框("error:404sd", "错误代码:404sd 权限不足,无法进行授权,请打开存储读写权限后再试！", "好的");
                }
            } else {
                // Non-matching input shorter than four characters gets a hint after 延时(1000). The
                // length comes from 取文本长度 and is compared against 4 through variants. Anything
                // longer than four that missed the date code reaches the "invalid code" dialog at
                // the end.
                if (IntegerVariant.getIntegerVariant(u6587u672cu64cdu4f5c.取文本长度(编辑框1.内容())).cmp(ByteVariant.getByteVariant((byte) 4)) < 0) {
                    u7cfbu7edfu76f8u5173u7c7b.延时(1000);
                    u5bf9u8bddu6846u7c7b.信息框("提示;", "请输入订单号后四位或者激活码！若未支付,请扫码付款后输入显示的订单号后4位,或扫码支付后联系客服索取激活码激活；若已付款,可能因网络延迟或服务器繁忙,请多试几次即可！", "确定");
                } else {
                    if (IntegerVariant.getIntegerVariant(u6587u672cu64cdu4f5c.取文本长度(编辑框1.内容())).cmp(ByteVariant.getByteVariant((byte) 4)) == 0) {
                        // Exactly four characters drive a five-click sequence keyed on ddjcs.
                        // Trace with 1234 clicked five times: click 1 stores ddh and sets step 1.
                        // Clicks 2, 3 and 4 match and move the count to 2, 3 and 4. Click 5
                        // matches at step 4 and activates. Each of the first four clicks ends with
                        // the same "payment not received" dialog after 延时(1000).
                        int currentStep = this.ddjcs;
                        if (currentStep == 0) {
                            // ConvHelpers.string2integer turns the text into an int. ddh is
                            // assigned only here, so every later step compares against the digits
                            // from the first click of the current sequence.
                            ddh = ConvHelpers.string2integer(编辑框1.内容());
                            this.ddjcs = 1;
                            u7cfbu7edfu76f8u5173u7c7b.延时(1000);
                            u5bf9u8bddu6846u7c7b.信息框("提示;", "暂未收到你支付的款项！若未支付,请扫码付款后输入显示的订单号后4位,或扫码支付后联系客服索取激活码激活；若已付款,可能因网络延迟或服务器繁忙,请多试几次即可！", "确定");
                        } else if (currentStep == 1) {
                            // The stored int is compared with the current text through variant cmp
                            // rather than String.equals. On a mismatch the count drops to 0 and
                            // the new digits are not stored.
                            if (IntegerVariant.getIntegerVariant(ddh).cmp(StringVariant.getStringVariant(编辑框1.内容())) == 0) {
                                this.ddjcs = 2;
                                u7cfbu7edfu76f8u5173u7c7b.延时(1000);
                                u5bf9u8bddu6846u7c7b.信息框("提示;", "暂未收到你支付的款项！若未支付,请扫码付款后输入显示的订单号后4位,或扫码支付后联系客服索取激活码激活；若已付款,可能因网络延迟或服务器繁忙,请多试几次即可！", "确定");
                            } else {
                                this.ddjcs = 0;
                                u7cfbu7edfu76f8u5173u7c7b.延时(1000);
                                u5bf9u8bddu6846u7c7b.信息框("提示;", "暂未收到你支付的款项！若未支付,请扫码付款后输入显示的订单号后4位,或扫码支付后联系客服索取激活码激活；若已付款,可能因网络延迟或服务器繁忙,请多试几次即可！", "确定");
                            }
                        } else if (currentStep == 2) {
                            // Same rule as step 1, one step later: a match advances the count and
                            // a mismatch returns it to 0.
                            if (IntegerVariant.getIntegerVariant(ddh).cmp(StringVariant.getStringVariant(编辑框1.内容())) == 0) {
                                this.ddjcs = 3;
                                u7cfbu7edfu76f8u5173u7c7b.延时(1000);
                                u5bf9u8bddu6846u7c7b.信息框("提示;", "暂未收到你支付的款项！若未支付,请扫码付款后输入显示的订单号后4位,或扫码支付后联系客服索取激活码激活；若已付款,可能因网络延迟或服务器繁忙,请多试几次即可！", "确定");
                            } else {
                                this.ddjcs = 0;
                                u7cfbu7edfu76f8u5173u7c7b.延时(1000);
                                u5bf9u8bddu6846u7c7b.信息框("提示;", "暂未收到你支付的款项！若未支付,请扫码付款后输入显示的订单号后4位,或扫码支付后联系客服索取激活码激活；若已付款,可能因网络延迟或服务器繁忙,请多试几次即可！", "确定");
                            }
                        } else if (currentStep == 3) {
                            if (IntegerVariant.getIntegerVariant(ddh).cmp(StringVariant.getStringVariant(编辑框1.内容())) == 0) {
                                this.ddjcs = 4;
                                u7cfbu7edfu76f8u5173u7c7b.延时(1000);
                                u5bf9u8bddu6846u7c7b.信息框("提示;", "暂未收到你支付的款项！若未支付,请扫码付款后输入显示的订单号后4位,或扫码支付后联系客服索取激活码激活；若已付款,可能因网络延迟或服务器繁忙,请多试几次即可！", "确定");
                            } else {
                                this.ddjcs = 0;
                                u7cfbu7edfu76f8u5173u7c7b.延时(1000);
                                u5bf9u8bddu6846u7c7b.信息框("提示;", "暂未收到你支付的款项！若未支付,请扫码付款后输入显示的订单号后4位,或扫码支付后联系客服索取激活码激活；若已付款,可能因网络延迟或服务器繁忙,请多试几次即可！", "确定");
                            }
                        } else if (currentStep == 4) {
                            // At step 4 a matching entry writes the identifier from 获取设备物理标志 to
                            // the lock file, shows the success dialog, resets the count and
                            // switches to the main window. If the wcnrbh directory is missing,
                            // ddjcs stays at 4, so the next matching click tries the write again.
                            if (IntegerVariant.getIntegerVariant(ddh).cmp(StringVariant.getStringVariant(编辑框1.内容())) == 0) {
                                if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/")) {
                                    // 激活成功
                                    u6587u4ef6u64cdu4f5c.写出文本文件(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/sys.lock", u5e94u7528u64cdu4f5c.获取设备物理标志(), "UTF_8");
                                    u5bf9u8bddu6846u7c7b.信息框("激活成功", "软件激活成功,感谢你的支持！祝您阖家欢乐,爱子金榜题名！", "去禁止游戏");

                                    // Resetting before the switch means that coming back to this
                                    // window later starts a fresh sequence.
                                    this.ddjcs = 0;
                                    // 切换到主窗口
                                    if (u5e94u7528u64cdu4f5c.读取窗口("主窗口") == null) {
                                        u5e94u7528u64cdu4f5c.保存窗口("主窗口", new u4e3bu7a97u53e3());
                                    }
                                    u5e94u7528u64cdu4f5c.切换窗口((u7a97u53e3) u5e94u7528u64cdu4f5c.读取窗口("主窗口"));
                                } else {
                                    u5e94u7528u64cdu4f5c.弹出提示("权限不足");
                                    u5bf9u8bddu6846u7c7b.信息框("error:404sd", "错误代码:404sd 权限不足,无法进行授权,请打开存储读写权限后再试！", "好的");
                                }
                            } else {
                                // On a mismatch at the last step the dialog comes before the
                                // reset, the reverse of the earlier steps; both orders end with
                                // the count at 0.
                                u7cfbu7edfu76f8u5173u7c7b.延时(1000);
                                u5bf9u8bddu6846u7c7b.信息框("提示;", "暂未收到你支付的款项！若未支付,请扫码付款后输入显示的订单号后4位,或扫码支付后联系客服索取激活码激活；若已付款,可能因网络延迟或服务器繁忙,请多试几次即可！", "确定");
                                this.ddjcs = 0;
                            }
                        }
                    } else {
                        // Reached only for input longer than four characters that did not equal
                        // the date code.
                        u5bf9u8bddu6846u7c7b.信息框("提示;", "激活码无效！请输入扫码付款后显示的订单号后4位,或扫码支付后联系客服索取激活码", "确定");
                    }
                }
            }
        }
    }

    // 返回按钮点击
    public void 图片框2$被单击() {
        // 信息框2 returns the chosen button as an int. The code treats 1, the second label passed, as
        // leaving for the main window, and 0 as staying, which shows only an empty toast. Any
        // other result does nothing.
        int buttonResult = u5bf9u8bddu6846u7c7b.信息框2("提醒",
                "已有1698217位家长使用本软件,沉迷游戏伤身,轻则近视,影响生活的学习,重者可能视网膜脱落,小孩年幼不知,家长岂可放纵；业精于勤,荒于嬉；行成于思,毁于随；", "继续激活", "由他玩吧");
        if (buttonResult == 0) {
            u5e94u7528u64cdu4f5c.弹出提示("");
        } else if (buttonResult == 1) {
            // Same create-once lookup of 主窗口 as in the activation path.
            if (u5e94u7528u64cdu4f5c.读取窗口("主窗口") == null) {
                u5e94u7528u64cdu4f5c.保存窗口("主窗口", new u4e3bu7a97u53e3());
            }
            u5e94u7528u64cdu4f5c.切换窗口((u7a97u53e3) u5e94u7528u64cdu4f5c.读取窗口("主窗口"));
        }
    }

    // 按键事件处理（4 为返回键）
    public void 窗口1$按下某键(int keyCode, BooleanReferenceParameter consume) {
        // The consume flag is read first and written back unchanged at the end. This handler
        // therefore never changes whether the runtime treats the key as handled; it only adds the
        // dialog.
        boolean isHandled = consume.get();
        // Only keyCode 4 opens the same leave-or-stay dialog as the back image. Other keys go
        // straight to the write-back.
        if (keyCode == 4) {
            int buttonResult = u5bf9u8bddu6846u7c7b.信息框2("提醒",
                    "已有1698217位家长使用本软件,沉迷游戏伤身,轻则近视,影响生活的学习,重者可能视网膜脱落,小孩年幼不知,家长岂可放纵；业精于勤,荒于嬉；行成于思,毁于随；", "继续激活", "由他玩吧");
            if (buttonResult == 0) {
                u5e94u7528u64cdu4f5c.弹出提示("");
            } else if (buttonResult == 1) {
                if (u5e94u7528u64cdu4f5c.读取窗口("主窗口") == null) {
                    u5e94u7528u64cdu4f5c.保存窗口("主窗口", new u4e3bu7a97u53e3());
                }
                u5e94u7528u64cdu4f5c.切换窗口((u7a97u53e3) u5e94u7528u64cdu4f5c.读取窗口("主窗口"));
            }
        }
        consume.set(isHandled);
    }

    // 窗口创建完成事件
    public void 窗口1$创建完毕() {
        // 调整二维码图片大小
        图片框1.高度(图片框1.宽度());

        // 调整防沉迷公告位置
        标签5.顶边(图片框1.顶边() + 图片框1.高度());
        // Each top depends on the one set just before, so the order of these calls matters. The
        // image is squared first, 标签5 goes directly under it, 标签3 under 标签5, and 编辑框1 shares 标签3's
        // top. On a 1080-wide screen the image width is floor(0.594*1080) = 641, so the image
        // becomes 641 high and 标签5's top is the image top plus 641.
        标签3.顶边(标签5.顶边() + 标签5.高度());
        编辑框1.顶边(标签3.顶边());
        // Both buttons go 6 units below the bottom of 标签3, replacing the 0.879 fraction used in
        // $define. The sum passes through IntegerVariant and back to int.
        按钮1.顶边(IntegerVariant.getIntegerVariant(标签3.顶边() + 标签3.高度()).add(ByteVariant.getByteVariant((byte) 6)).getInteger());
        按钮2.顶边(IntegerVariant.getIntegerVariant(标签3.顶边() + 标签3.高度()).add(ByteVariant.getByteVariant((byte) 6)).getInteger());
        // 标签8's height is the distance from the bottom of 标签7 to the new top of 标签5. It depends on
        // the image having been squared and 标签5 moved first.
        标签8.高度(标签5.顶边() - (标签7.顶边() + 标签7.高度()));

        // 初始化支付列表
        单选列表框1.添加项目("支付宝");
        // Item order fixes the indexes tested elsewhere: 0 is Alipay and 1 is WeChat Pay in 表项被单击,
        // 标签8$被单击 and 按钮2$被单击.
        单选列表框1.添加项目("微信支付");
        // Marking item 0 matches the defaults set in $define, the zpay.jpg image and the 10-yuan
        // labels, so the screen agrees with the list before any click.
        单选列表框1.置项目状态(0, true);  // 默认选择支付宝

        // 在订单标签后追加客服联系方式
        if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/vkf.hi")) {
            // When wcnrbh/vkf.hi exists, its whole UTF-8 text is appended after "--" to the order
            // label. Otherwise a fixed contact text is appended instead.
            标签4.标题(标签4.标题() + "--" + u6587u4ef6u64cdu4f5c.读入文本文件(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/vkf.hi", "UTF-8"));
        } else {
            标签4.标题(标签4.标题() + "--[客服微信:example_support]");
        }
    }

    // 支付方式列表项点击
    public void 单选列表框1$表项被单击(int index) {
        // Both payment branches use the same discount test. The file name is sha plus the text of
        // weekday + hour, and its content must equal the text of weekday + hour + year; the values
        // are added as integers before conversion. Trace: weekday 3 and hour 14 give sha17.red,
        // which must contain the text of 17 plus the year. These are the same name and content
        // 按钮2$被单击 writes. A missing file or different content falls back to zxz.
        if (index == 0) {  // 支付宝
            String statusFile = u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/sha";
            if (u6587u4ef6u64cdu4f5c.文件是否存在(statusFile + u8f6cu6362u64cdu4f5c.整数到文本(u65f6u95f4u64cdu4f5c.取星期几(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取小时(u65f6u95f4u64cdu4f5c.取现行时间())) + ".red")) {
                // equals compares the whole file text, so any extra character makes the content
                // test fail and selects the 10-yuan path.
                if (u6587u4ef6u64cdu4f5c.读入文本文件(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/sha" + u8f6cu6362u64cdu4f5c.整数到文本(u65f6u95f4u64cdu4f5c.取星期几(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取小时(u65f6u95f4u64cdu4f5c.取现行时间())) + ".red", "UTF-8").equals(u8f6cu6362u64cdu4f5c.整数到文本(u65f6u95f4u64cdu4f5c.取星期几(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取小时(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取年份(u65f6u95f4u64cdu4f5c.取现行时间())))) {
                    // 显示减免后的支付宝支付码
                    if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z5.jpp")) {
                        // z5.jpp on storage takes precedence over the bundled z5.jpg. Its bytes
                        // are read in full and handed to 载入字节图片, and both arms set identical
                        // labels and colours.
                        图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入字节文件(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z5.jpp"));
                        标签5.背景颜色(-16742145);
                        标签6.标题("支付宝");
                        标签6.背景颜色(-16742145);
                        标签7.标题("金额：5元");
                        标签7.背景颜色(-16742145);
                        标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此选择支付宝扫描");
                        标签8.背景颜色(-16742145);
                    } else {
                        图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入资源文件2("z5.jpg"));
                        标签5.背景颜色(-16742145);
                        标签6.标题("支付宝");
                        标签6.背景颜色(-16742145);
                        标签7.标题("金额：5元");
                        标签7.背景颜色(-16742145);
                        标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此选择支付宝扫描");
                        标签8.背景颜色(-16742145);
                    }
                } else {
                    // 显示默认的支付宝支付码
                    zxz();
                }
            } else {
                // 显示默认的支付宝支付码
                zxz();
            }
        } else if (index == 1) {  // 微信支付
            // The WeChat branch repeats the same discount test. It uses w5.jpp or the bundled
            // w5.jpg for the 5-yuan case, wxz otherwise, and sets the WeChat colour on every
            // label.
            String statusFile = u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/sha";
            if (u6587u4ef6u64cdu4f5c.文件是否存在(statusFile + u8f6cu6362u64cdu4f5c.整数到文本(u65f6u95f4u64cdu4f5c.取星期几(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取小时(u65f6u95f4u64cdu4f5c.取现行时间())) + ".red")) {
                if (u6587u4ef6u64cdu4f5c.读入文本文件(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/sha" + u8f6cu6362u64cdu4f5c.整数到文本(u65f6u95f4u64cdu4f5c.取星期几(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取小时(u65f6u95f4u64cdu4f5c.取现行时间())) + ".red", "UTF-8").equals(u8f6cu6362u64cdu4f5c.整数到文本(u65f6u95f4u64cdu4f5c.取星期几(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取小时(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取年份(u65f6u95f4u64cdu4f5c.取现行时间())))) {
                    // 显示减免后的微信支付码
                    if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/w5.jpp")) {
                        图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入字节文件(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/w5.jpp"));
                        标签5.背景颜色(-11685043);
                        标签6.标题("微信支付");
                        标签6.背景颜色(-11685043);
                        标签7.标题("金额：5元");
                        标签7.背景颜色(-11685043);
                        // 标签8$被单击 decides what to share from the list selection, not from this
                        // label's text.
                        标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此发给微信好友代付");
                        标签8.背景颜色(-11685043);
                    } else {
                        图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入资源文件2("w5.jpg"));
                        标签5.背景颜色(-11685043);
                        标签6.标题("微信支付");
                        标签6.背景颜色(-11685043);
                        标签7.标题("金额：5元");
                        标签7.背景颜色(-11685043);
                        标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此发给微信好友代付");
                        标签8.背景颜色(-11685043);
                    }
                } else {
                    // 显示默认的微信支付码
                    wxz();
                }
            } else {
                // 显示默认的微信支付码
                wxz();
            }
        }
    }

    // 显示支付宝支付二维码
    public void zxz() {
        // zxz shows the 10-yuan Alipay code. The storage image z.jpp is used only when wlsk.hi
        // exists and reads exactly zhen, zpay.hi also reads zhen, and z.jpp exists. Every other
        // combination loads the bundled zpay.jpg. All four arms set the same labels, so only the
        // image source differs.
        if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/wlsk.hi")) {
            // The match is on the full file text against zhen, so any trailing character, a
            // newline included, selects the bundled image.
            if (u6587u4ef6u64cdu4f5c.读入文本文件(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/wlsk.hi", "UTF-8").equals("zhen")) {
                // 显示固定码或默认图片
                if (u6587u4ef6u64cdu4f5c.读入文本文件(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/zpay.hi", "UTF-8").equals("zhen")) {
                    if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z.jpp")) {
                        图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入字节文件(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z.jpp"));
                        标签5.背景颜色(-16742145);
                        标签6.标题("支付宝");
                        标签6.背景颜色(-16742145);
                        标签7.标题("金额：10元");
                        标签7.背景颜色(-16742145);
                        标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此选择支付宝扫描");
                        标签8.背景颜色(-16742145);
                    } else {
                        // The bundled zpay.jpg is the same image $define loads through 图像, so
                        // choosing Alipay with no overrides leaves the first screen unchanged.
                        图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入资源文件2("zpay.jpg"));
                        标签5.背景颜色(-16742145);
                        标签6.标题("支付宝");
                        标签6.背景颜色(-16742145);
                        标签7.标题("金额：10元");
                        标签7.背景颜色(-16742145);
                        标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此选择支付宝扫描");
                        标签8.背景颜色(-16742145);
                    }
                } else {
                    图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入资源文件2("zpay.jpg"));
                    标签5.背景颜色(-16742145);
                    标签6.标题("支付宝");
                    标签6.背景颜色(-16742145);
                    标签7.标题("金额：10元");
                    标签7.背景颜色(-16742145);
                    标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此选择支付宝扫描");
                    标签8.背景颜色(-16742145);
                }
            } else {
                图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入资源文件2("zpay.jpg"));
                标签5.背景颜色(-16742145);
                标签6.标题("支付宝");
                标签6.背景颜色(-16742145);
                标签7.标题("金额：10元");
                标签7.背景颜色(-16742145);
                标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此选择支付宝扫描");
                标签8.背景颜色(-16742145);
            }
        } else {
            图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入资源文件2("zpay.jpg"));
            标签5.背景颜色(-16742145);
            标签6.标题("支付宝");
            标签6.背景颜色(-16742145);
            标签7.标题("金额：10元");
            标签7.背景颜色(-16742145);
            标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此选择支付宝扫描");
            标签8.背景颜色(-16742145);
        }
    }

    // 显示微信支付二维码
    public void wxz() {
        // wxz follows the same pattern for WeChat Pay. wlsk.hi and wpay.hi must both read exactly
        // zhen and w.jpp must exist for the storage image to be used; otherwise the bundled
        // wpay.jpg is shown. The amount is 10 yuan in every arm.
        if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/wlsk.hi")) {
            if (u6587u4ef6u64cdu4f5c.读入文本文件(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/wlsk.hi", "UTF-8").equals("zhen")) {
                // 显示固定码或默认图片
                if (u6587u4ef6u64cdu4f5c.读入文本文件(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/wpay.hi", "UTF-8").equals("zhen")) {
                    if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/w.jpp")) {
                        图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入字节文件(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/w.jpp"));
                        标签5.背景颜色(-11685043);
                        标签6.标题("微信支付");
                        标签6.背景颜色(-11685043);
                        标签7.标题("金额：10元");
                        标签7.背景颜色(-11685043);
                        标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此发给微信好友代付");
                        标签8.背景颜色(-11685043);
                    } else {
                        图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入资源文件2("wpay.jpg"));
                        标签5.背景颜色(-11685043);
                        标签6.标题("微信支付");
                        标签6.背景颜色(-11685043);
                        标签7.标题("金额：10元");
                        标签7.背景颜色(-11685043);
                        标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此发给微信好友代付");
                        标签8.背景颜色(-11685043);
                    }
                } else {
                    图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入资源文件2("wpay.jpg"));
                    标签5.背景颜色(-11685043);
                    标签6.标题("微信支付");
                    标签6.背景颜色(-11685043);
                    标签7.标题("金额：10元");
                    标签7.背景颜色(-11685043);
                    标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此发给微信好友代付");
                    标签8.背景颜色(-11685043);
                }
            } else {
                图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入资源文件2("wpay.jpg"));
                标签5.背景颜色(-11685043);
                标签6.标题("微信支付");
                标签6.背景颜色(-11685043);
                标签7.标题("金额：10元");
                标签7.背景颜色(-11685043);
                标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此发给微信好友代付");
                标签8.背景颜色(-11685043);
            }
        } else {
            图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入资源文件2("wpay.jpg"));
            标签5.背景颜色(-11685043);
            标签6.标题("微信支付");
            标签6.背景颜色(-11685043);
            标签7.标题("金额：10元");
            标签7.背景颜色(-11685043);
            标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此发给微信好友代付");
            标签8.背景颜色(-11685043);
        }
    }

    // 支付提示标签点击
    public void 标签8$被单击() {
        // Tapping the hint label shares the QR image that matches the current list selection. It
        // uses the same sha*.red test as 表项被单击 to choose between the 5-yuan and 10-yuan images.
        // The share call takes a file path, so a bundled asset is first copied out with 写出资源文件 to
        // its own storage name and that copy is shared.
        if (单选列表框1.取项目状态(0)) {  // 支付宝列表项选中
            String statusFile = u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/sha";
            if (u6587u4ef6u64cdu4f5c.文件是否存在(statusFile + u8f6cu6362u64cdu4f5c.整数到文本(u65f6u95f4u64cdu4f5c.取星期几(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取小时(u65f6u95f4u64cdu4f5c.取现行时间())) + ".red")) {
                if (u6587u4ef6u64cdu4f5c.读入文本文件(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/sha" + u8f6cu6362u64cdu4f5c.整数到文本(u65f6u95f4u64cdu4f5c.取星期几(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取小时(u65f6u95f4u64cdu4f5c.取现行时间())) + ".red", "UTF-8").equals(u8f6cu6362u64cdu4f5c.整数到文本(u65f6u95f4u64cdu4f5c.取星期几(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取小时(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取年份(u65f6u95f4u64cdu4f5c.取现行时间())))) {
                    // 分享支付宝支付码
                    if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z5.jpp")) {
                        u5e94u7528u64cdu4f5c.弹出提示("请选择支付宝二维码识别");
                        u5e94u7528u76f8u5173u7c7b.一键分享("请选择支付宝二维码识别", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z5.jpp");
                        u5e94u7528u64cdu4f5c.弹出提示("请选择支付宝二维码识别");
                    } else {
                        u5e94u7528u64cdu4f5c.弹出提示("请选择支付宝二维码识别");
                        // The copy goes to z5y.jpp, not z5.jpp, so the storage test above still
                        // finds z5.jpp absent on the next tap, and the asset is copied again.
                        u6587u4ef6u64cdu4f5c.写出资源文件("z5.jpg", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z5y.jpp");
                        u5e94u7528u76f8u5173u7c7b.一键分享("请选择支付宝二维码识别", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z5y.jpp");
                        u5e94u7528u64cdu4f5c.弹出提示("请选择支付宝二维码识别");
                    }
                } else {
                    u5e94u7528u64cdu4f5c.弹出提示("请选择支付宝二维码识别");
                    // Without the discount, z.jpp is shared whenever it exists; here its presence
                    // alone decides, whereas zxz also needs wlsk.hi and zpay.hi to read zhen
                    // before showing it.
                    if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z.jpp")) {
                        u5e94u7528u76f8u5173u7c7b.一键分享("请选择支付宝二维码识别", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z.jpp");
                    } else {
                        // zyz.jpp is a separate copy target, so this path never creates z.jpp
                        // itself.
                        u6587u4ef6u64cdu4f5c.写出资源文件("zpay.jpg", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/zyz.jpp");
                        u5e94u7528u76f8u5173u7c7b.一键分享("请选择支付宝二维码识别", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/zyz.jpp");
                    }
                    u5e94u7528u64cdu4f5c.弹出提示("请选择支付宝二维码识别");
                }
            } else {
                u5e94u7528u64cdu4f5c.弹出提示("请选择支付宝二维码识别");
                if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z.jpp")) {
                    u5e94u7528u76f8u5173u7c7b.一键分享("请选择支付宝二维码识别", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z.jpp");
                } else {
                    u6587u4ef6u64cdu4f5c.写出资源文件("zpay.jpg", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/zyz.jpp");
                    u5e94u7528u76f8u5173u7c7b.一键分享("请选择支付宝二维码识别", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/zyz.jpp");
                }
                u5e94u7528u64cdu4f5c.弹出提示("请选择支付宝二维码识别");
            }
        } else if (单选列表框1.取项目状态(1)) {  // 微信支付列表项选中
            String statusFile = u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/sha";
            if (u6587u4ef6u64cdu4f5c.文件是否存在(statusFile + u8f6cu6362u64cdu4f5c.整数到文本(u65f6u95f4u64cdu4f5c.取星期几(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取小时(u65f6u95f4u64cdu4f5c.取现行时间())) + ".red")) {
                if (u6587u4ef6u64cdu4f5c.读入文本文件(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/sha" + u8f6cu6362u64cdu4f5c.整数到文本(u65f6u95f4u64cdu4f5c.取星期几(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取小时(u65f6u95f4u64cdu4f5c.取现行时间())) + ".red", "UTF-8").equals(u8f6cu6362u64cdu4f5c.整数到文本(u65f6u95f4u64cdu4f5c.取星期几(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取小时(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取年份(u65f6u95f4u64cdu4f5c.取现行时间())))) {
                    // 分享微信支付码
                    if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/w5.jpp")) {
                        u5e94u7528u64cdu4f5c.弹出提示("请选择微信发送给朋友让好友代付");
                        u5e94u7528u76f8u5173u7c7b.一键分享("该用户选择了好友代付,如果确定要帮TA付款请长按二维码识别付款,金额5元", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/w5.jpp");
                        u5e94u7528u64cdu4f5c.弹出提示("请选择微信发送给朋友让好友代付");
                    } else {
                        u5e94u7528u64cdu4f5c.弹出提示("请选择微信发送给朋友让好友代付");
                        u6587u4ef6u64cdu4f5c.写出资源文件("w5.jpg", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/w5y.jpp");
                        u5e94u7528u76f8u5173u7c7b.一键分享("该用户选择了好友代付,如果确定要帮TA付款请长按二维码识别付款,金额5元", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/w5y.jpp");
                        u5e94u7528u64cdu4f5c.弹出提示("请选择微信发送给朋友让好友代付");
                    }
                } else {
                    u5e94u7528u64cdu4f5c.弹出提示("请选择微信发送给朋友让好友代付");
                    if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/w.jpp")) {
                        u5e94u7528u76f8u5173u7c7b.一键分享("该用户选择了好友代付,如果确定要帮TA付款请长按二维码识别付款,金额10元", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/w.jpp");
                    } else {
                        u6587u4ef6u64cdu4f5c.写出资源文件("wpay.jpg", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/zyw.jpp");
                        u5e94u7528u76f8u5173u7c7b.一键分享("该用户选择了好友代付,如果确定要帮TA付款请长按二维码识别付款,金额10元", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/zyw.jpp");
                    }
                    u5e94u7528u64cdu4f5c.弹出提示("请选择微信发送给朋友让好友代付");
                }
            } else {
                u5e94u7528u64cdu4f5c.弹出提示("请选择微信发送给朋友让好友代付");
                if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/w.jpp")) {
                    u5e94u7528u76f8u5173u7c7b.一键分享("该用户选择了好友代付,如果确定要帮TA付款请长按二维码识别付款,金额10元", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/w.jpp");
                } else {
                    u6587u4ef6u64cdu4f5c.写出资源文件("wpay.jpg", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/zyw.jpp");
                    u5e94u7528u76f8u5173u7c7b.一键分享("该用户选择了好友代付,如果确定要帮TA付款请长按二维码识别付款,金额10元", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/zyw.jpp");
                }
                u5e94u7528u64cdu4f5c.弹出提示("请选择微信发送给朋友让好友代付");
            }
        } else {  // 未选中任何项时按支付宝处理
            // With neither item selected, the Alipay logic runs unchanged, so a tap still shares
            // an Alipay image.
            String statusFile = u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/sha";
            if (u6587u4ef6u64cdu4f5c.文件是否存在(statusFile + u8f6cu6362u64cdu4f5c.整数到文本(u65f6u95f4u64cdu4f5c.取星期几(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取小时(u65f6u95f4u64cdu4f5c.取现行时间())) + ".red")) {
                if (u6587u4ef6u64cdu4f5c.读入文本文件(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/sha" + u8f6cu6362u64cdu4f5c.整数到文本(u65f6u95f4u64cdu4f5c.取星期几(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取小时(u65f6u95f4u64cdu4f5c.取现行时间())) + ".red", "UTF-8").equals(u8f6cu6362u64cdu4f5c.整数到文本(u65f6u95f4u64cdu4f5c.取星期几(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取小时(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取年份(u65f6u95f4u64cdu4f5c.取现行时间())))) {
                    // 分享支付宝支付码
                    if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z5.jpp")) {
                        u5e94u7528u64cdu4f5c.弹出提示("请选择支付宝二维码识别");
                        u5e94u7528u76f8u5173u7c7b.一键分享("请选择支付宝二维码识别", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z5.jpp");
                        u5e94u7528u64cdu4f5c.弹出提示("请选择支付宝二维码识别");
                    } else {
                        u5e94u7528u64cdu4f5c.弹出提示("请选择支付宝二维码识别");
                        u6587u4ef6u64cdu4f5c.写出资源文件("z5.jpg", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z5y.jpp");
                        u5e94u7528u76f8u5173u7c7b.一键分享("请选择支付宝二维码识别", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z5y.jpp");
                        u5e94u7528u64cdu4f5c.弹出提示("请选择支付宝二维码识别");
                    }
                } else {
                    u5e94u7528u64cdu4f5c.弹出提示("请选择支付宝二维码识别");
                    if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z.jpp")) {
                        u5e94u7528u76f8u5173u7c7b.一键分享("请选择支付宝二维码识别", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z.jpp");
                    } else {
                        u6587u4ef6u64cdu4f5c.写出资源文件("zpay.jpg", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/zyz.jpp");
                        u5e94u7528u76f8u5173u7c7b.一键分享("请选择支付宝二维码识别", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/zyz.jpp");
                    }
                    u5e94u7528u64cdu4f5c.弹出提示("请选择支付宝二维码识别");
                }
            } else {
                u5e94u7528u64cdu4f5c.弹出提示("请选择支付宝二维码识别");
                if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z.jpp")) {
                    u5e94u7528u76f8u5173u7c7b.一键分享("请选择支付宝二维码识别", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z.jpp");
                } else {
                    u6587u4ef6u64cdu4f5c.写出资源文件("zpay.jpg", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/zyz.jpp");
                    u5e94u7528u76f8u5173u7c7b.一键分享("请选择支付宝二维码识别", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/zyz.jpp");
                }
                u5e94u7528u64cdu4f5c.弹出提示("请选择支付宝二维码识别");
            }
        }
    }

    // 分享按钮点击
    public void 按钮2$被单击() {
        // The first two clicks, while fxcs is 0 or 1, only share the promotion image and count.
        // Trace: clicks one and two leave fxcs at 1 and 2. Click three takes the other branch: it
        // shares again, switches the display to 5 yuan, writes the discount file and raises fxcs
        // to 3. Every later click does the same.
        if (IntegerVariant.getIntegerVariant(fxcs).cmp(ByteVariant.getByteVariant((byte) 2)) < 0) {
            // fenxt.jpg on storage is shared if present. Otherwise the bundled fenxjt.jpg is
            // copied out under that name and the copy is shared, because 一键分享 takes a path.
            if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/fenxt.jpg")) {
                u5e94u7528u76f8u5173u7c7b.一键分享("我正在用这个软件禁止小孩玩游戏,再也不用担心小孩沉迷游戏不好好学习了,你也快来下载试试吧", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/fenxt.jpg");
                // The count rises only after the share call returns, through IntegerVariant.add
                // and back to int.
                fxcs = IntegerVariant.getIntegerVariant(fxcs).add(ByteVariant.getByteVariant((byte) 1)).getInteger();
            } else {
                u6587u4ef6u64cdu4f5c.写出资源文件("fenxjt.jpg", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/fenxjt.jpg");
                u5e94u7528u76f8u5173u7c7b.一键分享("我正在用这个软件禁止小孩玩游戏,再也不用担心小孩沉迷游戏不好好学习了,你也快来下载试试吧", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/fenxjt.jpg");
                fxcs = IntegerVariant.getIntegerVariant(fxcs).add(ByteVariant.getByteVariant((byte) 1)).getInteger();
            }
        } else {
            if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/fenxt.jpg")) {
                u5e94u7528u76f8u5173u7c7b.一键分享("我正在用这个软件禁止小孩玩游戏,再也不用担心小孩沉迷游戏不好好学习了,你也快来下载试试吧", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/fenxt.jpg");
                // The display switches to the 5-yuan image for the selected method, trying storage
                // z5.jpp or w5.jpp first and then the bundled asset. Alipay is used when nothing
                // is selected. This is the same display 表项被单击 produces when the discount file
                // matches.
                if (单选列表框1.取项目状态(0)) {
                    if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z5.jpp")) {
                        图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入字节文件(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z5.jpp"));
                        标签5.背景颜色(-16742145);
                        标签6.标题("支付宝");
                        标签6.背景颜色(-16742145);
                        标签7.标题("金额：5元");
                        标签7.背景颜色(-16742145);
                        标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此选择支付宝扫描");
                        标签8.背景颜色(-16742145);
                    } else {
                        图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入资源文件2("z5.jpg"));
                        标签5.背景颜色(-16742145);
                        标签6.标题("支付宝");
                        标签6.背景颜色(-16742145);
                        标签7.标题("金额：5元");
                        标签7.背景颜色(-16742145);
                        标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此选择支付宝扫描");
                        标签8.背景颜色(-16742145);
                    }
                } else if (单选列表框1.取项目状态(1)) {
                    if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/w5.jpp")) {
                        图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入字节文件(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/w5.jpp"));
                        标签5.背景颜色(-11685043);
                        标签6.标题("微信支付");
                        标签6.背景颜色(-11685043);
                        标签7.标题("金额：5元");
                        标签7.背景颜色(-11685043);
                        标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此发给微信好友代付");
                        标签8.背景颜色(-11685043);
                    } else {
                        图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入资源文件2("w5.jpg"));
                        标签5.背景颜色(-11685043);
                        标签6.标题("微信支付");
                        标签6.背景颜色(-11685043);
                        标签7.标题("金额：5元");
                        标签7.背景颜色(-11685043);
                        标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此发给微信好友代付");
                        标签8.背景颜色(-11685043);
                    }
                } else {
                    if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z5.jpp")) {
                        图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入字节文件(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z5.jpp"));
                        标签5.背景颜色(-16742145);
                        标签6.标题("支付宝");
                        标签6.背景颜色(-16742145);
                        标签7.标题("金额：5元");
                        标签7.背景颜色(-16742145);
                        标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此选择支付宝扫描");
                        标签8.背景颜色(-16742145);
                    } else {
                        图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入资源文件2("z5.jpg"));
                        标签5.背景颜色(-16742145);
                        标签6.标题("支付宝");
                        标签6.背景颜色(-16742145);
                        标签7.标题("金额：5元");
                        标签7.背景颜色(-16742145);
                        标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此选择支付宝扫描");
                        标签8.背景颜色(-16742145);
                    }
                }

                // The discount file is written after the display change. It uses the same
                // weekday+hour name and weekday+hour+year content that the readers build, so later
                // list and label taps find it while those sums stay the same. Trace: weekday 3 and
                // hour 14 write sha17.red.
                fxcs = IntegerVariant.getIntegerVariant(fxcs).add(ByteVariant.getByteVariant((byte) 1)).getInteger();
                // 分享后优惠5元
                String statusFile = u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/sha";
                u6587u4ef6u64cdu4f5c.写出文本文件(statusFile + u8f6cu6362u64cdu4f5c.整数到文本(u65f6u95f4u64cdu4f5c.取星期几(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取小时(u65f6u95f4u64cdu4f5c.取现行时间())) + ".red",
                        u8f6cu6362u64cdu4f5c.整数到文本(u65f6u95f4u64cdu4f5c.取星期几(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取小时(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取年份(u65f6u95f4u64cdu4f5c.取现行时间())), "UTF-8");
                // 延时(6000) runs before the dialog, six times the pause used in the activation
                // prompts, so the reduction notice appears only after that pause.
                u7cfbu7edfu76f8u5173u7c7b.延时(6000);
                u5bf9u8bddu6846u7c7b.信息框("提醒", "已为你减免5元,请尽快完成支付！", "好的");
            } else {
                // When fenxt.jpg is absent, the asset is copied out before every share, so the
                // storage copy is rewritten on each click.
                u6587u4ef6u64cdu4f5c.写出资源文件("fenxjt.jpg", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/fenxjt.jpg");
                u5e94u7528u76f8u5173u7c7b.一键分享("我正在用这个软件禁止小孩玩游戏,再也不用担心小孩沉迷游戏不好好学习了,你也快来下载试试吧", u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/fenxjt.jpg");

                if (单选列表框1.取项目状态(0)) {
                    if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z5.jpp")) {
                        图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入字节文件(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z5.jpp"));
                        标签5.背景颜色(-16742145);
                        标签6.标题("支付宝");
                        标签6.背景颜色(-16742145);
                        标签7.标题("金额：5元");
                        标签7.背景颜色(-16742145);
                        标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此选择支付宝扫描");
                        标签8.背景颜色(-16742145);
                    } else {
                        图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入资源文件2("z5.jpg"));
                        标签5.背景颜色(-16742145);
                        标签6.标题("支付宝");
                        标签6.背景颜色(-16742145);
                        标签7.标题("金额：5元");
                        标签7.背景颜色(-16742145);
                        标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此选择支付宝扫描");
                        标签8.背景颜色(-16742145);
                    }
                } else if (单选列表框1.取项目状态(1)) {
                    if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/w5.jpp")) {
                        图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入字节文件(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/w5.jpp"));
                        标签5.背景颜色(-11685043);
                        标签6.标题("微信支付");
                        标签6.背景颜色(-11685043);
                        标签7.标题("金额：5元");
                        标签7.背景颜色(-11685043);
                        标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此发给微信好友代付");
                        标签8.背景颜色(-11685043);
                    } else {
                        图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入资源文件2("w5.jpg"));
                        标签5.背景颜色(-11685043);
                        标签6.标题("微信支付");
                        标签6.背景颜色(-11685043);
                        标签7.标题("金额：5元");
                        标签7.背景颜色(-11685043);
                        标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此发给微信好友代付");
                        标签8.背景颜色(-11685043);
                    }
                } else {
                    if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z5.jpp")) {
                        图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入字节文件(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/z5.jpp"));
                        标签5.背景颜色(-16742145);
                        标签6.标题("支付宝");
                        标签6.背景颜色(-16742145);
                        标签7.标题("金额：5元");
                        标签7.背景颜色(-16742145);
                        标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此选择支付宝扫描");
                        标签8.背景颜色(-16742145);
                    } else {
                        图片框1.载入字节图片(u6587u4ef6u64cdu4f5c.读入资源文件2("z5.jpg"));
                        标签5.背景颜色(-16742145);
                        标签6.标题("支付宝");
                        标签6.背景颜色(-16742145);
                        标签7.标题("金额：5元");
                        标签7.背景颜色(-16742145);
                        标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此选择支付宝扫描");
                        标签8.背景颜色(-16742145);
                    }
                }

                // Same count, file write and pause as the branch above; the two branches differ
                // only in which image file was shared.
                fxcs = IntegerVariant.getIntegerVariant(fxcs).add(ByteVariant.getByteVariant((byte) 1)).getInteger();
                // 分享后优惠5元
                String statusFile = u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/sha";
                u6587u4ef6u64cdu4f5c.写出文本文件(statusFile + u8f6cu6362u64cdu4f5c.整数到文本(u65f6u95f4u64cdu4f5c.取星期几(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取小时(u65f6u95f4u64cdu4f5c.取现行时间())) + ".red",
                        u8f6cu6362u64cdu4f5c.整数到文本(u65f6u95f4u64cdu4f5c.取星期几(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取小时(u65f6u95f4u64cdu4f5c.取现行时间()) + u65f6u95f4u64cdu4f5c.取年份(u65f6u95f4u64cdu4f5c.取现行时间())), "UTF-8");
                u7cfbu7edfu76f8u5173u7c7b.延时(6000);
                u5bf9u8bddu6846u7c7b.信息框("提醒", "已为你减免5元,请尽快完成支付！", "好的");
            }
        }
    }

    // 窗口构造函数
    public u7a97u53e31() {
        // initializeProperties runs before $define, which creates the controls. Every handler
        // relies on $define having filled the control fields.
        Objects.initializeProperties(this);
        $define();
    }

    // 窗口初始化
    public void $define() {
        // 设置窗口属性
        u7a97u53e31.窗口1 = (u7a97u53e3) this;
        // 窗口1 is static and is pointed at this instance, so it refers to the most recently
        // constructed window of this class. All controls below are attached to it.
        u7a97u53e31.窗口1.标题("");
        u7a97u53e31.窗口1.背景颜色(-1);
        u7a97u53e31.窗口1.布局(IntegerVariant.getIntegerVariant(4));
        u7a97u53e31.窗口1.显示方式(1);
        u7a97u53e31.窗口1.可否滚动(false);

        // 创建激活按钮
        u6309u94aeImpl activateButtonImpl = new u6309u94aeImpl(u7a97u53e31.窗口1);
        // Every control follows the same pattern: construct the Impl with 窗口1 as its container,
        // initialise its properties, then store it in the field through the interface type the
        // handlers use.
        Objects.initializeProperties(activateButtonImpl);
        this.按钮1 = (u6309u94ae) activateButtonImpl;
        // Horizontal values are fractions of 取屏幕宽度. Vertical values are fractions of the height
        // without the navigation bar minus the status bar. Each is floored by 取整 and cast to int.
        // Trace for 1080 width and 1800 usable height: left floor(0.6*1080) = 648, top
        // floor(0.879*1800) = 1582, width floor(0.375*1080) = 405, height floor(0.105*1800) = 189.
        this.按钮1.左边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.6).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        // This top is provisional; 窗口1$创建完毕 moves both buttons to just below 标签3.
        this.按钮1.顶边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.879).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.按钮1.宽度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.375).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        this.按钮1.高度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.105).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.按钮1.标题("点此激活软件");
        this.按钮1.字体颜色(-16777216);
        this.按钮1.粗体(false);
        this.按钮1.斜体(false);
        this.按钮1.对齐方式(7);
        this.按钮1.字体大小(9.0F);
        this.按钮1.图片("");
        this.按钮1.按下图片("");
        this.按钮1.弹起图片("");
        this.按钮1.可用(true);
        this.按钮1.透明度(255);
        this.按钮1.可视(true);

        // 创建横幅标签
        u6807u7b7eImpl bannerLabelImpl = new u6807u7b7eImpl(u7a97u53e31.窗口1);
        Objects.initializeProperties(bannerLabelImpl);
        this.标签1 = (u6807u7b7e) bannerLabelImpl;
        this.标签1.左边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.1).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        // A zero multiplier pins the banner to the top edge. The same form gives left 0 for 标签2,
        // 图片框2 and 标签3.
        this.标签1.顶边((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 0).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.标签1.宽度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.9).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        this.标签1.高度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.07).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.标签1.标题("智慧收银台  一次激活 永久使用 安全绿色高效");
        this.标签1.背景颜色(-16742145);
        this.标签1.字体颜色(-1);
        this.标签1.粗体(false);
        this.标签1.斜体(false);
        this.标签1.对齐方式(4);
        this.标签1.字体大小(9.0F);
        this.标签1.透明度(255);
        this.标签1.可视(true);

        // 创建支付方式标签
        u6807u7b7eImpl payMethodLabelImpl = new u6807u7b7eImpl(u7a97u53e31.窗口1);
        Objects.initializeProperties(payMethodLabelImpl);
        this.标签2 = (u6807u7b7e) payMethodLabelImpl;
        this.标签2.左边((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 0).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        this.标签2.顶边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.088).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.标签2.宽度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.3).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        this.标签2.高度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.053).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.标签2.标题("支付方式：");
        this.标签2.背景颜色(0);
        this.标签2.字体颜色(-16777216);
        this.标签2.粗体(false);
        this.标签2.斜体(false);
        this.标签2.对齐方式(7);
        this.标签2.字体大小(9.0F);
        this.标签2.透明度(255);
        this.标签2.可视(true);

        // 创建支付码显示区
        u56feu7247u6846Impl qrImageImpl = new u56feu7247u6846Impl(u7a97u53e31.窗口1);
        Objects.initializeProperties(qrImageImpl);
        this.图片框1 = (u56feu7247u6846) qrImageImpl;
        this.图片框1.左边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.025).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        // The 0.418 height set here is replaced in the creation event, which makes the image
        // square by copying its width.
        this.图片框1.顶边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.299).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.图片框1.宽度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.594).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        this.图片框1.高度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.418).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.图片框1.背景颜色(0);
        this.图片框1.显示方式(1);
        // zpay.jpg matches the 10-yuan Alipay default that 标签6, 标签7 and 标签8 start with.
        this.图片框1.图像("zpay.jpg");
        this.图片框1.可视(true);

        // 创建返回按钮
        u56feu7247u6846Impl backImageImpl = new u56feu7247u6846Impl(u7a97u53e31.窗口1);
        Objects.initializeProperties(backImageImpl);
        this.图片框2 = (u56feu7247u6846) backImageImpl;
        this.图片框2.左边((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 0).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        this.图片框2.顶边((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 0).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        // At left 0 and 0.1 of the width, the back image ends exactly where the banner begins, and
        // it shares the banner's 0.07 height and colour.
        this.图片框2.宽度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.1).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        this.图片框2.高度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.07).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.图片框2.背景颜色(-16742145);
        this.图片框2.显示方式(1);
        this.图片框2.图像("navbar_icon_l_return_white.png");
        this.图片框2.可视(true);

        // 创建激活码提示标签
        u6807u7b7eImpl codeHintLabelImpl = new u6807u7b7eImpl(u7a97u53e31.窗口1);
        Objects.initializeProperties(codeHintLabelImpl);
        this.标签3 = (u6807u7b7e) codeHintLabelImpl;
        this.标签3.左边((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 0).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        // This top is provisional; the creation event restacks 标签3 under 标签5 and gives 编辑框1 the
        // same top.
        this.标签3.顶边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.809).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.标签3.宽度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.45).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        this.标签3.高度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.07).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.标签3.标题("激活码|订单号后4位：");
        this.标签3.背景颜色(0);
        this.标签3.字体颜色(-16777216);
        this.标签3.粗体(false);
        this.标签3.斜体(false);
        this.标签3.对齐方式(7);
        this.标签3.字体大小(9.0F);
        this.标签3.透明度(255);
        this.标签3.可视(true);

        // 创建激活码输入框
        u7f16u8f91u6846Impl codeInputImpl = new u7f16u8f91u6846Impl(u7a97u53e31.窗口1);
        Objects.initializeProperties(codeInputImpl);
        this.编辑框1 = (u7f16u8f91u6846) codeInputImpl;
        // 编辑框1 starts at 0.45 of the width, where 标签3 ends, and its 0.55 width takes it to the
        // right edge.
        this.编辑框1.左边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.45).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        this.编辑框1.顶边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.809).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.编辑框1.宽度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.55).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        this.编辑框1.高度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.07).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.编辑框1.内容("");
        this.编辑框1.字体颜色(-16777216);
        this.编辑框1.粗体(false);
        this.编辑框1.斜体(false);
        this.编辑框1.字体大小(9.0F);
        this.编辑框1.可用(true);
        this.编辑框1.输入方式(2);
        this.编辑框1.对齐方式(4);
        this.编辑框1.可停留焦点(true);
        this.编辑框1.背景图片("");
        this.编辑框1.透明度(255);
        this.编辑框1.可视(true);

        // 创建订单信息标签
        u6807u7b7eImpl orderLabelImpl = new u6807u7b7eImpl(u7a97u53e31.窗口1);
        Objects.initializeProperties(orderLabelImpl);
        this.标签4 = (u6807u7b7e) orderLabelImpl;
        this.标签4.左边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.025).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        this.标签4.顶边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.229).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.标签4.宽度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.95).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        this.标签4.高度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.07).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.标签4.标题("订单创建成功（请使用另一部手机扫码付款 或者 截图保存扫码付款）");
        this.标签4.背景颜色(0);
        this.标签4.字体颜色(-16742145); // 蓝色
        this.标签4.粗体(false);
        this.标签4.斜体(false);
        this.标签4.对齐方式(3);
        this.标签4.字体大小(9.0F);
        this.标签4.透明度(255);
        this.标签4.可视(true);

        // 创建防沉迷公告标签
        u6807u7b7eImpl noticeLabelImpl = new u6807u7b7eImpl(u7a97u53e31.窗口1);
        Objects.initializeProperties(noticeLabelImpl);
        this.标签5 = (u6807u7b7e) noticeLabelImpl;
        this.标签5.左边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.025).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        // The 0.721 top is replaced in the creation event by the bottom of the squared image.
        this.标签5.顶边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.721).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.标签5.宽度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.95).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        this.标签5.高度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.088).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.标签5.标题("你将成为第1698218名使用本软件禁止孩子玩游戏的家长,让我们一起守护孩子的健康成长！");
        this.标签5.背景颜色(-16742145); // 蓝色
        this.标签5.字体颜色(-1); // 白色
        this.标签5.粗体(false);
        this.标签5.斜体(false);
        this.标签5.对齐方式(3);
        this.标签5.字体大小(9.0F);
        this.标签5.透明度(255);
        this.标签5.可视(true);

        // 创建支付方式列表
        u5355u9009u5217u8868u6846Impl paymentListImpl = new u5355u9009u5217u8868u6846Impl(u7a97u53e31.窗口1);
        Objects.initializeProperties(paymentListImpl);
        this.单选列表框1 = (u5355u9009u5217u8868u6846) paymentListImpl;
        this.单选列表框1.左边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.25).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        this.单选列表框1.顶边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.088).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.单选列表框1.宽度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.55).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        this.单选列表框1.高度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.141).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.单选列表框1.背景颜色(0);
        this.单选列表框1.背景图片("");
        this.单选列表框1.可视(true);

        // 创建支付方式名称标签
        u6807u7b7eImpl payMethodNameLabelImpl = new u6807u7b7eImpl(u7a97u53e31.窗口1);
        Objects.initializeProperties(payMethodNameLabelImpl);
        this.标签6 = (u6807u7b7e) payMethodNameLabelImpl;
        // 标签6, 标签7 and 标签8 share left 0.619 and width 0.356, a column to the right of the image,
        // which spans 0.025 to 0.619 of the width.
        this.标签6.左边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.619).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        this.标签6.顶边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.299).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.标签6.宽度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.356).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        this.标签6.高度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.088).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.标签6.标题("支付宝");
        this.标签6.背景颜色(-16742145); // 蓝色
        this.标签6.字体颜色(-1); // 白色
        this.标签6.粗体(false);
        this.标签6.斜体(false);
        this.标签6.对齐方式(7);
        this.标签6.字体大小(15.0F);
        this.标签6.透明度(255);
        this.标签6.可视(true);

        // 创建支付金额标签
        u6807u7b7eImpl amountLabelImpl = new u6807u7b7eImpl(u7a97u53e31.窗口1);
        Objects.initializeProperties(amountLabelImpl);
        this.标签7 = (u6807u7b7e) amountLabelImpl;
        this.标签7.左边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.619).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        // 标签7 starts at 0.387, directly below 标签6 (0.299 + 0.088).
        this.标签7.顶边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.387).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.标签7.宽度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.356).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        this.标签7.高度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.053).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.标签7.标题("金额：10元");
        this.标签7.背景颜色(-16742145); // 蓝色
        this.标签7.字体颜色(-1); // 白色
        this.标签7.粗体(false);
        this.标签7.斜体(false);
        this.标签7.对齐方式(6);
        this.标签7.字体大小(9.0F);
        this.标签7.透明度(255);
        this.标签7.可视(true);

        // 创建支付提示标签
        u6807u7b7eImpl payHintLabelImpl = new u6807u7b7eImpl(u7a97u53e31.窗口1);
        Objects.initializeProperties(payHintLabelImpl);
        this.标签8 = (u6807u7b7e) payHintLabelImpl;
        this.标签8.左边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.619).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        // The 0.44 top equals 标签7's bottom (0.387 + 0.053). The 0.281 height is replaced in the
        // creation event by the gap down to 标签5.
        this.标签8.顶边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.44).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.标签8.宽度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.356).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        this.标签8.高度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.281).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.标签8.标题("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此选择支付宝扫描");
        this.标签8.背景颜色(-16742145);
        this.标签8.字体颜色(-1); // 白色
        this.标签8.粗体(false);
        this.标签8.斜体(false);
        this.标签8.对齐方式(3);
        this.标签8.字体大小(9.0F);
        this.标签8.透明度(255);
        this.标签8.可视(true);

        // 创建分享按钮
        u6309u94aeImpl shareButtonImpl = new u6309u94aeImpl(u7a97u53e31.窗口1);
        Objects.initializeProperties(shareButtonImpl);
        this.按钮2 = (u6309u94ae) shareButtonImpl;
        // 按钮2 spans 0.025 to 0.575 of the width and 按钮1 spans 0.6 to 0.975, so the two buttons
        // share one row.
        this.按钮2.左边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.025).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        this.按钮2.顶边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.879).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.按钮2.宽度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.55).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        this.按钮2.高度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.105).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        this.按钮2.标题("分享1次朋友圈2个群聊立减5元");
        this.按钮2.字体颜色(-7339777);
        this.按钮2.粗体(false);
        this.按钮2.斜体(false);
        this.按钮2.对齐方式(7);
        this.按钮2.字体大小(9.0F);
        this.按钮2.图片("sale.jpg");
        this.按钮2.按下图片("");
        this.按钮2.弹起图片("");
        this.按钮2.可用(true);
        this.按钮2.透明度(255);
        this.按钮2.可视(true);

        // 注册事件处理（按字段名与方法名查找）
        EventDispatcher.registerEvent(this, "标签8", "被单击");       // 支付提示标签
        EventDispatcher.registerEvent(this, "图片框2", "被单击");     // 返回按钮
        EventDispatcher.registerEvent(this, "按钮1", "被单击");       // 激活按钮
        EventDispatcher.registerEvent(this, "窗口1", "按下某键");     // 按键事件
        EventDispatcher.registerEvent(this, "按钮2", "被单击");       // 分享按钮
        EventDispatcher.registerEvent(this, "窗口1", "创建完毕");     // 窗口创建完成
        EventDispatcher.registerEvent(this, "单选列表框1", "表项被单击"); // 支付方式列表

        // 通知组件创建完毕
        u7a97u53e31.窗口1.创建完毕();
        this.按钮1.创建完毕();
        this.标签1.创建完毕();
        this.标签2.创建完毕();
        this.图片框1.创建完毕();
        this.图片框2.创建完毕();
        this.标签3.创建完毕();
        this.编辑框1.创建完毕();
        this.标签4.创建完毕();
        this.标签5.创建完毕();
        this.单选列表框1.创建完毕();
        this.标签6.创建完毕();
        this.标签7.创建完毕();
        this.标签8.创建完毕();
        this.按钮2.创建完毕();
    }
}
