/*
 * Bundles fourteen native component invokers with a JavaScript prelude that defines a matching
 * class for each component and publishes it on __GLOBAL__. Two paths use the same material. The
 * static registerInvokers hands fresh invokers and the script straight to a HummerContext. An
 * instance instead fills its own invokers set and jsCodeInfo in the constructor and exposes them
 * through a() and b() of ComponentInvokerIndex. The two paths share no objects, and the component
 * names in JS_CODE, the invoker imports, addInvokers and registerInvokers must be kept in step
 * when a component is added or removed.
 */
package com.didi.hummer.register;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.meta.ComponentInvokerIndex;
import com.didi.hummer.meta.ComponentJsCodeInfo;
import com.didi.hummerx.comp.Apollo$$Invoker;
import com.didi.hummerx.comp.Banner$$Invoker;
import com.didi.hummerx.comp.BottomSheetDialog$$Invoker;
import com.didi.hummerx.comp.Cache$$Invoker;
import com.didi.hummerx.comp.Cleaner$$Invoker;
import com.didi.hummerx.comp.HttpClient$$Invoker;
import com.didi.hummerx.comp.ImagePicker$$Invoker;
import com.didi.hummerx.comp.KopHttpClient$$Invoker;
import com.didi.hummerx.comp.Logger$$Invoker;
import com.didi.hummerx.comp.Omega$$Invoker;
import com.didi.hummerx.comp.Phone$$Invoker;
import com.didi.hummerx.comp.PhotoViewer$$Invoker;
import com.didi.hummerx.comp.UniPay$$Invoker;
import com.didi.hummerx.comp.WheelView$$Invoker;

import java.util.HashSet;
import java.util.Set;

/**
 * Registers the hummerx component invokers and their JS bindings.
 */
public class HummerRegister$$hummerx implements ComponentInvokerIndex {

    /**
     * Every class extends Base and passes its own name to super. Instance members call invoke with
     * this.objID, while static members pass 0, so Cache.getDiskCacheSize() becomes invoke('Cache',
     * 0, 'getDiskCacheSize'). Setters keep the raw value in an underscore field for the getter and
     * send transSingleArg of it under a set-prefixed name such as setMaxSize; other methods send
     * transArgs output. Only Cache.getDiskCacheSize and both Apollo methods return invoke's
     * result. PhotoViewer.setClickListener maps to the native name setClickEvent. Top-level
     * statements only define classes and assign globals, so evaluating the script calls no
     * invoker.
     */
    public static final String JS_CODE = "var ImagePicker = class ImagePicker extends Base {\n    constructor(...args) {\n        super('ImagePicker', ...args);\n    }\n    set maxSize(arg) {\n        this._maxSize = arg;\n        arg = transSingleArg(arg);\n        invoke('ImagePicker', this.objID, 'setMaxSize', arg);\n    }\n    get maxSize() {\n        return this._maxSize;\n    }\n    pickImage(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('ImagePicker', this.objID, 'pickImage', ...args);\n    }\n    takePhoto(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('ImagePicker', this.objID, 'takePhoto', ...args);\n    }\n}\n__GLOBAL__.ImagePicker = ImagePicker;\nvar Phone = class Phone extends Base {\n    constructor(...args) {\n        super('Phone', ...args);\n    }\n    call(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('Phone', this.objID, 'call', ...args);\n    }\n}\n__GLOBAL__.Phone = Phone;\nvar Cache = class Cache extends Base {\n    constructor(...args) {\n        super('Cache', ...args);\n    }\n    static getDiskCacheSize(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        return invoke('Cache', 0, 'getDiskCacheSize', ...args);\n    }\n    static cleanDiskCache(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('Cache', 0, 'cleanDiskCache', ...args);\n    }\n}\n__GLOBAL__.Cache = Cache;\nvar UniPay = class UniPay extends Base {\n    constructor(...args) {\n        super('UniPay', ...args);\n    }\n    openUniPay(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('UniPay', this.objID, 'openUniPay', ...args);\n    }\n    openUniPrepay(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('UniPay', this.objID, 'openUniPrepay', ...args);\n    }\n    closePay(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('UniPay', this.objID, 'closePay', ...args);\n    }\n    closePrePay(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('UniPay', this.objID, 'closePrePay', ...args);\n    }\n}\n__GLOBAL__.UniPay = UniPay;\nvar KopHttpClient = class KopHttpClient extends Base {\n    constructor(...args) {\n        super('KopHttpClient', ...args);\n    }\n    static post(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('KopHttpClient', 0, 'post', ...args);\n    }\n    static post2(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('KopHttpClient', 0, 'post2', ...args);\n    }\n    static download(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('KopHttpClient', 0, 'download', ...args);\n    }\n    static upload(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('KopHttpClient', 0, 'upload', ...args);\n    }\n}\n__GLOBAL__.KopHttpClient = KopHttpClient;\nvar WheelView = class WheelView extends Base {\n    constructor(...args) {\n        super('WheelView', ...args);\n    }\n    set data(arg) {\n        this._data = arg;\n        arg = transSingleArg(arg);\n        invoke('WheelView', this.objID, 'setData', arg);\n    }\n    get data() {\n        return this._data;\n    }\n    set selectedPosition(arg) {\n        this._selectedPosition = arg;\n        arg = transSingleArg(arg);\n        invoke('WheelView', this.objID, 'setSelectedPosition', arg);\n    }\n    get selectedPosition() {\n        return this._selectedPosition;\n    }\n    setOnItemSelectedListener(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('WheelView', this.objID, 'setOnItemSelectedListener', ...args);\n    }\n}\n__GLOBAL__.WheelView = WheelView;\nvar Logger = class Logger extends Base {\n    constructor(...args) {\n        super('Logger', ...args);\n    }\n    static log(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('Logger', 0, 'log', ...args);\n    }\n}\n__GLOBAL__.Logger = Logger;\nvar PhotoViewer = class PhotoViewer extends Base {\n    constructor(...args) {\n        super('PhotoViewer', ...args);\n    }\n    set src(arg) {\n        this._src = arg;\n        arg = transSingleArg(arg);\n        invoke('PhotoViewer', this.objID, 'setSrc', arg);\n    }\n    get src() {\n        return this._src;\n    }\n    show(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('PhotoViewer', this.objID, 'show', ...args);\n    }\n    hide(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('PhotoViewer', this.objID, 'hide', ...args);\n    }\n    setClickListener(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('PhotoViewer', this.objID, 'setClickEvent', ...args);\n    }\n}\n__GLOBAL__.PhotoViewer = PhotoViewer;\nvar Banner = class Banner extends Base {\n    constructor(...args) {\n        super('Banner', ...args);\n    }\n    set data(arg) {\n        this._data = arg;\n        arg = transSingleArg(arg);\n        invoke('Banner', this.objID, 'setData', arg);\n    }\n    get data() {\n        return this._data;\n    }\n    setCurrentItem(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('Banner', this.objID, 'setCurrentItem', ...args);\n    }\n    onPageChange(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('Banner', this.objID, 'onPageChange', ...args);\n    }\n    onPageScroll(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('Banner', this.objID, 'onPageScroll', ...args);\n    }\n    onPageScrollStateChange(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('Banner', this.objID, 'onPageScrollStateChange', ...args);\n    }\n    onItemClick(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('Banner', this.objID, 'onItemClick', ...args);\n    }\n    onItemView(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('Banner', this.objID, 'onItemView', ...args);\n    }\n}\n__GLOBAL__.Banner = Banner;\nvar BottomSheetDialog = class BottomSheetDialog extends Base {\n    constructor(...args) {\n        super('BottomSheetDialog', ...args);\n    }\n    set contentView(arg) {\n        this._contentView = arg;\n        arg = transSingleArg(arg);\n        invoke('BottomSheetDialog', this.objID, 'setContentView', arg);\n    }\n    get contentView() {\n        return this._contentView;\n    }\n    set cancelable(arg) {\n        this._cancelable = arg;\n        arg = transSingleArg(arg);\n        invoke('BottomSheetDialog', this.objID, 'setCancelable', arg);\n    }\n    get cancelable() {\n        return this._cancelable;\n    }\n    setContentHeight(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('BottomSheetDialog', this.objID, 'setContentHeight', ...args);\n    }\n    show(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('BottomSheetDialog', this.objID, 'show', ...args);\n    }\n    dismiss(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('BottomSheetDialog', this.objID, 'dismiss', ...args);\n    }\n}\n__GLOBAL__.BottomSheetDialog = BottomSheetDialog;\nvar Omega = class Omega extends Base {\n    constructor(...args) {\n        super('Omega', ...args);\n    }\n    static trackEvent(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('Omega', 0, 'trackEvent', ...args);\n    }\n    static trackError(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('Omega', 0, 'trackError', ...args);\n    }\n}\n__GLOBAL__.Omega = Omega;\nvar Apollo = class Apollo extends Base {\n    constructor(...args) {\n        super('Apollo', ...args);\n    }\n    static isApolloAllowed(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        return invoke('Apollo', 0, 'isApolloAllowed', ...args);\n    }\n    static readApolloParam(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        return invoke('Apollo', 0, 'readApolloParam', ...args);\n    }\n}\n__GLOBAL__.Apollo = Apollo;\nvar Cleaner = class Cleaner extends Base {\n    constructor(...args) {\n        super('Cleaner', ...args);\n    }\n    static cleanAllAppData(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('Cleaner', 0, 'cleanAllAppData', ...args);\n    }\n}\n__GLOBAL__.Cleaner = Cleaner;\nvar HttpClient = class HttpClient extends Base {\n    constructor(...args) {\n        super('HttpClient', ...args);\n    }\n    static get(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('HttpClient', 0, 'get', ...args);\n    }\n    static post(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('HttpClient', 0, 'post', ...args);\n    }\n    static download(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('HttpClient', 0, 'download', ...args);\n    }\n    static upload(...args) {\n        let stash = args;\n        args = transArgs(...args);\n        invoke('HttpClient', 0, 'upload', ...args);\n    }\n}\n__GLOBAL__.HttpClient = HttpClient;\n";

    /**
     * Raw-typed, so callers of b() receive an unchecked Set. A HashSet does not keep insertion
     * order, so consumers must not rely on the order in which addInvokers adds components.
     */
    public Set invokers = new HashSet();
    /**
     * Built by the field initializer before the constructor body runs, so loadJsCode always has a
     * non-null object to fill.
     */
    public ComponentJsCodeInfo jsCodeInfo = new ComponentJsCodeInfo();

    /**
     * Field initializers have already run at this point, so both targets exist before addInvokers
     * and loadJsCode fill them. Once construction finishes, a() and b() return populated objects.
     */
    public HummerRegister$$hummerx() {
        addInvokers();
        loadJsCode();
    }

    /**
     * Static path that ignores the instance fields entirely. Each call creates a new invoker
     * object per component and passes it to ctx.H, then passes the script to ctx.g. A null ctx
     * fails on the first call, before any invoker is passed.
     */
    public static void registerInvokers(HummerContext ctx) {
        // The component order here matches addInvokers and the class order in JS_CODE, which keeps
        // the three lists easy to compare.
        ctx.H(new ImagePicker$$Invoker());
        ctx.H(new Phone$$Invoker());
        ctx.H(new Cache$$Invoker());
        ctx.H(new UniPay$$Invoker());
        ctx.H(new KopHttpClient$$Invoker());
        ctx.H(new WheelView$$Invoker());
        ctx.H(new Logger$$Invoker());
        ctx.H(new PhotoViewer$$Invoker());
        ctx.H(new Banner$$Invoker());
        ctx.H(new BottomSheetDialog$$Invoker());
        ctx.H(new Omega$$Invoker());
        ctx.H(new Apollo$$Invoker());
        ctx.H(new Cleaner$$Invoker());
        ctx.H(new HttpClient$$Invoker());
        // The script goes last, after all fourteen invokers have been passed in. The name
        // hummerx.js is the same one loadJsCode uses.
        ctx.g(JS_CODE, "hummerx.js");
	}

    /**
     * Returns the shared jsCodeInfo object itself, so any change a caller makes to it is seen by
     * every later caller on this instance.
     */
    @Override
    public ComponentJsCodeInfo a() {
        return jsCodeInfo;
    }

    /**
     * Returns the live invokers set rather than a copy, so adding or removing entries through it
     * changes what this index reports afterwards.
     */
    @Override
    public Set b() {
        return invokers;
    }

    /**
     * Declared final so the constructor's call cannot be redirected to a subclass override, which
     * would run before that subclass's own fields are initialized.
     */
    public final void addInvokers() {
        invokers.add(new ImagePicker$$Invoker());
        invokers.add(new Phone$$Invoker());
        invokers.add(new Cache$$Invoker());
        invokers.add(new UniPay$$Invoker());
        invokers.add(new KopHttpClient$$Invoker());
        invokers.add(new WheelView$$Invoker());
        invokers.add(new Logger$$Invoker());
        invokers.add(new PhotoViewer$$Invoker());
        invokers.add(new Banner$$Invoker());
        invokers.add(new BottomSheetDialog$$Invoker());
        invokers.add(new Omega$$Invoker());
        invokers.add(new Apollo$$Invoker());
        invokers.add(new Cleaner$$Invoker());
        invokers.add(new HttpClient$$Invoker());
    }

    /**
     * Also final, for the same constructor reason. It passes the full JS_CODE and the name
     * hummerx.js to jsCodeInfo.d, the same pair registerInvokers passes to ctx.g, so both paths
     * carry identical script content.
     */
    public final void loadJsCode() {
        jsCodeInfo.d(JS_CODE, "hummerx.js");
    }
}
