/*
 * Runs each message on the worker's looper thread and picks one static QPOSService member by
 * msg.what, from 30001 to 30058. Most cases call one member with the worker's service, many also
 * passing QPOSService.d(service) read at that moment. If the call throws, they pass Error.UNKNOWN
 * to the service's a, call its i() and return. The gaps 30004, 30010, 30033 and 30041 fall to
 * default and are ignored. 30029 quits the looper, which ends the worker's run, and 30011 and
 * 30020 follow their own paths.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dspread.xpos.QPOSService;

final class MessageHandler extends Handler {
    /**
     * The thread that created this handler; every case reads that thread's package-private service
     * field, so the handler only ever acts on that one service.
     */
    private MessageLoopThread worker;

    /**
     * The implicit Handler() constructor binds to the calling thread's Looper, which is why
     * MessageLoopThread creates this handler after Looper.prepare.
     */
    MessageHandler(MessageLoopThread worker) {
        this.worker = worker;
    }

    /**
     * Every guarded case has the same shape: a try holding one call and a break, and a catch that
     * runs the UNKNOWN path and returns.
     */
    @Override
    public final void handleMessage(Message msg) {
        // The base Handler.handleMessage does nothing, so this call adds no behaviour.
        super.handleMessage(msg);
        // DebugLog.warning writes nothing, so this trace has no output.
        DebugLog.warning("mythread hanlde msg: " + msg.what);
        switch (msg.what) {
            // The break inside the try leaves the switch on success; the catch returns instead, so
            // either way handling of this message ends.
            case 30001:
                DebugLog.warning("TradeMsg.MSG_DO_TRADE");
                try {
                    QPOSService.a(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            // 30002 calls the one-argument b, while 30018 calls the two-argument b with
            // d(service); the letters match but they are separate overloads.
            case 30002:
                try {
                    QPOSService.b(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            // 30003 and 30019 pair the one- and two-argument c in the same way.
            case 30003:
                try {
                    QPOSService.c(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            // d(service) is called when the message is handled, not when it was sent, so the value
            // passed is whatever the service reports at that moment.
            case 30005:
                try {
                    QPOSService.a(this.worker.service, QPOSService.d(this.worker.service));
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            // 30006 and 30035 pair the one- and two-argument e.
            case 30006:
                try {
                    QPOSService.e(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            // 30007 and 30036 pair the one- and two-argument f.
            case 30007:
                try {
                    QPOSService.f(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            // 30008 and 30037 pair the one- and two-argument g; QPOSService.g is also the nested
            // type whose RESETED value 30020 uses.
            case 30008:
                try {
                    QPOSService.g(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            // 30009 and 30038 pair the one- and two-argument h.
            case 30009:
                try {
                    QPOSService.h(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            // Only listed call without a try: an exception from j leaves handleMessage directly,
            // without the Error.UNKNOWN and i() path.
            case 30011:
                QPOSService.j(this.worker.service);
                break;
            // 30012 calls the one-argument k and 30027 the two-argument k.
            case 30012:
                try {
                    QPOSService.k(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            // 30013 calls the one-argument l and 30043 the two-argument l.
            case 30013:
                try {
                    QPOSService.l(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            // 30014 calls the one-argument n; the two-argument n is used by 30050.
            case 30014:
                try {
                    QPOSService.n(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            // 30015 calls the one-argument p and 30046 the two-argument p.
            case 30015:
                try {
                    QPOSService.p(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30016:
                try {
                    QPOSService.q(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30017:
                try {
                    QPOSService.r(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30018:
                try {
                    QPOSService.b(this.worker.service, QPOSService.d(this.worker.service));
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30019:
                try {
                    QPOSService.c(this.worker.service, QPOSService.d(this.worker.service));
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            // Has its own flow: Error.DEVICE_BUSY goes to a before the static i(service) call, and
            // if that call throws, Error.UNKNOWN also goes to a.
            case 30020:
                try {
                    this.worker.service.a(QPOSService.Error.DEVICE_BUSY);
                    QPOSService.i(this.worker.service);
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                }
                // Runs whether or not the try failed, unlike the other cases, which return on
                // failure; g.RESETED is then passed to the static a. This instance i() is not the
                // static QPOSService.i(service) called above.
                this.worker.service.i();
                QPOSService.a(this.worker.service, QPOSService.g.RESETED);
                break;
            case 30021:
                try {
                    QPOSService.t(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30022:
                try {
                    QPOSService.u(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            // 30023 calls x and 30024 calls v, so codes and letters do not follow one order; check
            // each case before adding or renumbering.
            case 30023:
                try {
                    QPOSService.x(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30024:
                try {
                    QPOSService.v(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30025:
                try {
                    QPOSService.w(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30026:
                try {
                    QPOSService.y(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            // Second caller of k, passing d(service); see 30012 for the one-argument form.
            case 30027:
                try {
                    QPOSService.k(this.worker.service, QPOSService.d(this.worker.service));
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30028:
                try {
                    QPOSService.z(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30029:
                // Looper.quit drops any messages still queued, and Looper.loop in
                // MessageLoopThread.run then returns, ending that thread; later messages sent to
                // this handler are not handled.
                Looper.myLooper().quit();
                break;
            case 30030:
                try {
                    QPOSService.A(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30031:
                try {
                    QPOSService.B(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30032:
                try {
                    QPOSService.C(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            // 30034 to 30039 pass d(service) to the two-argument d, e, f, g, h and j in turn; here
            // the inner one-argument d supplies the value for the outer two-argument d.
            case 30034:
                try {
                    QPOSService.d(this.worker.service, QPOSService.d(this.worker.service));
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30035:
                try {
                    QPOSService.e(this.worker.service, QPOSService.d(this.worker.service));
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30036:
                try {
                    QPOSService.f(this.worker.service, QPOSService.d(this.worker.service));
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30037:
                try {
                    QPOSService.g(this.worker.service, QPOSService.d(this.worker.service));
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30038:
                try {
                    QPOSService.h(this.worker.service, QPOSService.d(this.worker.service));
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30039:
                try {
                    QPOSService.j(this.worker.service, QPOSService.d(this.worker.service));
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            // Only three-argument call: QPOSService.s(service) is evaluated before d(service),
            // both at handling time, following Java's left-to-right argument order.
            case 30040:
                try {
                    QPOSService.a(this.worker.service, QPOSService.s(this.worker.service), QPOSService.d(this.worker.service));
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            // Uses the two-argument i, which is neither the one-argument static i of 30020 nor the
            // instance i() of the failure path.
            case 30042:
                try {
                    QPOSService.i(this.worker.service, QPOSService.d(this.worker.service));
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            // 30043 to 30046 pass d(service) to the two-argument l, m, o and p; the two-argument n
            // sits apart at 30050.
            case 30043:
                try {
                    QPOSService.l(this.worker.service, QPOSService.d(this.worker.service));
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30044:
                try {
                    QPOSService.m(this.worker.service, QPOSService.d(this.worker.service));
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30045:
                try {
                    QPOSService.o(this.worker.service, QPOSService.d(this.worker.service));
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30046:
                try {
                    QPOSService.p(this.worker.service, QPOSService.d(this.worker.service));
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            // 30047 calls D and 30051 to 30058 call E through L in order; the codes between them
            // use lowercase members.
            case 30047:
                try {
                    QPOSService.D(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            // 30048 and 30049 call the one-argument o and m, which 30045 and 30044 use in their
            // two-argument forms.
            case 30048:
                try {
                    QPOSService.o(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30049:
                try {
                    QPOSService.m(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30050:
                try {
                    QPOSService.n(this.worker.service, QPOSService.d(this.worker.service));
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30051:
                try {
                    QPOSService.E(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30052:
                try {
                    QPOSService.F(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30053:
                try {
                    QPOSService.G(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30054:
                try {
                    QPOSService.H(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30055:
                try {
                    QPOSService.I(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30056:
                try {
                    QPOSService.J(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30057:
                try {
                    QPOSService.K(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            case 30058:
                try {
                    QPOSService.L(this.worker.service);
                    break;
                } catch (Exception e) {
                    this.worker.service.a(QPOSService.Error.UNKNOWN);
                    this.worker.service.i();
                    return;
                }
            // Any other what ends here with no call and nothing passed to the service.
            default:
                break;
        }
    }
}
