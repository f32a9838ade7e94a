/* shd_lib.c - stand-in for the game's native engine libshd_lib.
 * It plays no game and draws nothing: it implements every native method of
 * net.talveren.android.pf.greeapp57201a (58), prints one line per call
 * ("shd_lib: <Class>.<method>(args)") and returns plain values. */
#define _POSIX_C_SOURCE 200809L /* flockfile */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

#define JN(cls, m) JNICALL Java_net_talveren_android_pf_greeapp57201a_##cls##_##m

/* SHD_LOG=<file> sends the lines to that file instead of stdout (the build sets it for the tests,
 * which read them back); fd 1 itself is left alone. */
__attribute__((constructor)) static void log_to_file(void)
{
    const char *p = getenv("SHD_LOG");
    FILE *f = p ? fopen(p, "a") : NULL;
    if (f) stdout = f;
}

static void put_int(jint v) { printf("%d", (int)v); }

static void put_str(JNIEnv *e, jstring s)
{
    const char *c = s ? (*e)->GetStringUTFChars(e, s, NULL) : NULL;
    fputs(c ? c : "null", stdout);
    if (c) (*e)->ReleaseStringUTFChars(e, s, c);
}

static void put_bytes(JNIEnv *e, jbyteArray a)
{
    if (!a) { fputs("null", stdout); return; }
    jsize n = (*e)->GetArrayLength(e, a), k = 0;
    jbyte *b = (*e)->GetByteArrayElements(e, a, NULL);
    printf("bytes[%d]", (int)n);
    if (!b) return;
    while (k < n && b[k] >= 0x20 && b[k] < 0x7f) k++;
    if (k == n || b[k] == 0) printf("\"%.*s\"", (int)k, (const char *)b);
    (*e)->ReleaseByteArrayElements(e, a, b, JNI_ABORT);
}

static void put_ints(JNIEnv *e, jintArray a)
{
    if (a) printf("ints[%d]", (int)(*e)->GetArrayLength(e, a));
    else fputs("null", stdout);
}

/* Prints "shd_lib: name(args)"; kinds has one letter per argument:
 * i = jint, s = jstring, b = jbyteArray, a = jintArray. Returns 0. */
static jint say(JNIEnv *e, const char *name, const char *kinds, ...)
{
    va_list ap;
    va_start(ap, kinds);
    flockfile(stdout);
    printf("shd_lib: %s(", name);
    for (const char *k = kinds; *k; k++) {
        if (k != kinds) fputs(", ", stdout);
        switch (*k) {
        case 'i': put_int(va_arg(ap, jint)); break;
        case 's': put_str(e, va_arg(ap, jstring)); break;
        case 'b': put_bytes(e, va_arg(ap, jbyteArray)); break;
        case 'a': put_ints(e, va_arg(ap, jintArray)); break;
        }
    }
    fputs(")\n", stdout);
    fflush(stdout);
    funlockfile(stdout);
    va_end(ap);
    return 0;
}

/* AndroidUty */
JNIEXPORT jint JN(AndroidUty, ResultGameID)(JNIEnv *e, jclass c, jint a, jint b, jstring s, jint d) { return say(e, "AndroidUty.ResultGameID", "iisi", a, b, s, d); }

/* CommandQueue */
JNIEXPORT jint JN(CommandQueue, GetQueueSize)(JNIEnv *e, jclass c) { say(e, "CommandQueue.GetQueueSize", ""); return 64; /* fixed queue size */ }

static int cmds_taken;
JNIEXPORT jint JN(CommandQueue, GetCommandSize)(JNIEnv *e, jclass c, jintArray q)
{
    say(e, "CommandQueue.GetCommandSize", "a", q);
    const char *p = cmds_taken ? NULL : getenv("SHD_COMMANDS"); /* handed once, on the first call */
    cmds_taken = 1;
    jsize n = 0, len = (p && q) ? (*e)->GetArrayLength(e, q) : 0;
    for (char *end; n < len; p = end + 1) {
        jint v = (jint)strtol(p, &end, 10);
        if (end == p) break;
        (*e)->SetIntArrayRegion(e, q, n++, 1, &v);
        while (*end == ' ') end++;
        if (*end != ',') break;
    }
    return n; /* number of command ints copied into q */
}

/* GreeInviteDlg$MKDLG (inner class) */
JNIEXPORT jint JN(GreeInviteDlg_00024MKDLG, ReceiveInviteUserID)(JNIEnv *e, jobject o, jstring s, jint a) { return say(e, "GreeInviteDlg$MKDLG.ReceiveInviteUserID", "si", s, a); }

/* GreeSdkUty */
JNIEXPORT void JN(GreeSdkUty, PaymentStart)(JNIEnv *e, jclass c, jbyteArray id, jint a, jint b) { say(e, "GreeSdkUty.PaymentStart", "bii", id, a, b); }
JNIEXPORT void JN(GreeSdkUty, PaymentFinish)(JNIEnv *e, jclass c, jint a, jbyteArray id, jint b, jint d) { say(e, "GreeSdkUty.PaymentFinish", "ibii", a, id, b, d); }
JNIEXPORT void JN(GreeSdkUty, ResultLogin)(JNIEnv *e, jclass c, jint a, jint b) { say(e, "GreeSdkUty.ResultLogin", "ii", a, b); }
JNIEXPORT void JN(GreeSdkUty, ResultLogout)(JNIEnv *e, jclass c, jint a) { say(e, "GreeSdkUty.ResultLogout", "i", a); }
JNIEXPORT void JN(GreeSdkUty, ResultAchievement)(JNIEnv *e, jclass c, jint a, jint b) { say(e, "GreeSdkUty.ResultAchievement", "ii", a, b); }

/* GreeUty* */
JNIEXPORT jint JN(GreeUtyGetFriends, RcvFriends)(JNIEnv *e, jobject o, jint a, jint b, jbyteArray id, jbyteArray nick) { return say(e, "GreeUtyGetFriends.RcvFriends", "iibb", a, b, id, nick); }
JNIEXPORT jint JN(GreeUtyGetNickName, RcvNickName)(JNIEnv *e, jobject o, jint a, jstring s, jint b, jbyteArray nick, jint d) { return say(e, "GreeUtyGetNickName.RcvNickName", "isibi", a, s, b, nick, d); }
JNIEXPORT jint JN(GreeUtyIgnoreChk, RcvResult)(JNIEnv *e, jobject o, jstring s, jint a, jint b, jint d) { return say(e, "GreeUtyIgnoreChk.RcvResult", "siii", s, a, b, d); }

/* HttpIf: HttpIf() does nvKey = new String(NvGetKey()), so the array must not be null;
 * 16 ASCII bytes without a NUL (it would end up inside the String), an AES-128-sized key. */
JNIEXPORT jbyteArray JN(HttpIf, NvGetKey)(JNIEnv *e, jclass c)
{
    static const char key[16] = "shd-engine-key-0";
    say(e, "HttpIf.NvGetKey", "");
    jbyteArray r = (*e)->NewByteArray(e, 16);
    if (r) (*e)->SetByteArrayRegion(e, r, 0, 16, (const jbyte *)key);
    return r;
}

/* Http_* result delivery (and getters that leave the Java arrays untouched) */
JNIEXPORT jint JN(Http_1BattleReward, NvResult)(JNIEnv *e, jobject o, jint a, jint b) { return say(e, "Http_BattleReward.NvResult", "ii", a, b); }
JNIEXPORT jint JN(Http_1BattleReward, NvGetData)(JNIEnv *e, jobject o, jint a, jint b, jbyteArray u, jbyteArray g, jint d) { return say(e, "Http_BattleReward.NvGetData", "iibbi", a, b, u, g, d); }
JNIEXPORT jint JN(Http_1EntryData, Result)(JNIEnv *e, jobject o, jint a, jint b) { return say(e, "Http_EntryData.Result", "ii", a, b); }
JNIEXPORT jint JN(Http_1EntryUserData, NvGetUserEntryData)(JNIEnv *e, jobject o, jintArray r, jbyteArray t, jbyteArray x) { return say(e, "Http_EntryUserData.NvGetUserEntryData", "abb", r, t, x); }
JNIEXPORT jint JN(Http_1EntryUserData, NvResult)(JNIEnv *e, jobject o, jint a) { return say(e, "Http_EntryUserData.NvResult", "i", a); }
JNIEXPORT jint JN(Http_1FameGet, Result)(JNIEnv *e, jobject o, jint a, jstring s, jint b, jint d) { return say(e, "Http_FameGet.Result", "isii", a, s, b, d); }
JNIEXPORT jint JN(Http_1FameSet, Result)(JNIEnv *e, jobject o, jint a, jint b) { return say(e, "Http_FameSet.Result", "ii", a, b); }
JNIEXPORT jint JN(Http_1FriendInf, NvResult)(JNIEnv *e, jobject o, jint a, jint b, jint d, jbyteArray fn, jint f, jint g, jbyteArray x, jint h, jbyteArray ui, jint p) { return say(e, "Http_FriendInf.NvResult", "iiibiibibi", a, b, d, fn, f, g, x, h, ui, p); }
JNIEXPORT jint JN(Http_1GetData, Result)(JNIEnv *e, jobject o, jint a, jint b, jbyteArray t, jint d) { return say(e, "Http_GetData.Result", "iibi", a, b, t, d); }
JNIEXPORT jint JN(Http_1GetFile, Result)(JNIEnv *e, jobject o, jint a, jint b, jbyteArray buf, jint d) { return say(e, "Http_GetFile.Result", "iibi", a, b, buf, d); }
JNIEXPORT jint JN(Http_1GetRegistCode, GetRegistCode)(JNIEnv *e, jobject o, jint a, jstring k, jint b, jint d, jint f, jstring s, jint g) { return say(e, "Http_GetRegistCode.GetRegistCode", "isiiisi", a, k, b, d, f, s, g); }
JNIEXPORT jint JN(Http_1GetServerDate, Result)(JNIEnv *e, jobject o, jint a, jbyteArray y, jbyteArray dd, jint b) { return say(e, "Http_GetServerDate.Result", "ibbi", a, y, dd, b); }
JNIEXPORT jint JN(Http_1Notice, NvResult1)(JNIEnv *e, jobject o, jint a, jint b, jint d, jbyteArray ti, jbyteArray tx, jint f, jbyteArray u, jbyteArray x, jint g) { return say(e, "Http_Notice.NvResult1", "iiibbibbi", a, b, d, ti, tx, f, u, x, g); }
JNIEXPORT jint JN(Http_1Notice, NvResult2)(JNIEnv *e, jobject o, jint a, jint b, jint d, jint f, jbyteArray fn, jbyteArray ul, jint g) { return say(e, "Http_Notice.NvResult2", "iiiibbi", a, b, d, f, fn, ul, g); }
JNIEXPORT void JN(Http_1PaymentIdInquiry, NvResult)(JNIEnv *e, jobject o, jint a, jstring s, jint b) { say(e, "Http_PaymentIdInquiry.NvResult", "isi", a, s, b); }
JNIEXPORT jint JN(Http_1PresentList, GetPresentItem)(JNIEnv *e, jobject o, jint a, jint b, jint d, jstring s, jint f, jint g, jint h, jstring p, jstring l, jint k) { return say(e, "Http_PresentList.GetPresentItem", "iiisiiissi", a, b, d, s, f, g, h, p, l, k); }
JNIEXPORT jint JN(Http_1PresentSet, Result)(JNIEnv *e, jobject o, jint a, jint b) { return say(e, "Http_PresentSet.Result", "ii", a, b); }
JNIEXPORT jint JN(Http_1PresentUse, Result)(JNIEnv *e, jobject o, jint a, jint b) { return say(e, "Http_PresentUse.Result", "ii", a, b); }
/* -1 = no item: the Java loop stops at a negative number; 0 would report item 0 as used `count` times */
JNIEXPORT jint JN(Http_1PresentUse, GetUseItemNo)(JNIEnv *e, jobject o, jint a, jint b) { say(e, "Http_PresentUse.GetUseItemNo", "ii", a, b); return -1; }
JNIEXPORT void JN(Http_1PvP_1GetScore, Result)(JNIEnv *e, jobject o, jint a, jint b, jint d, jint f, jstring s, jstring u, jint g) { say(e, "Http_PvP_GetScore.Result", "iiiissi", a, b, d, f, s, u, g); }
JNIEXPORT void JN(Http_1PvP_1ReqRival, Result)(JNIEnv *e, jobject o, jint a, jint b, jint d, jstring s, jint f) { say(e, "Http_PvP_ReqRival.Result", "iiisi", a, b, d, s, f); }
JNIEXPORT void JN(Http_1PvP_1SetScore, Result)(JNIEnv *e, jobject o, jint a, jint b) { say(e, "Http_PvP_SetScore.Result", "ii", a, b); }
#define LEADERBOARD(cls, name) \
JNIEXPORT void JN(cls, Result)(JNIEnv *e, jobject o, jint a, jint b, jint d, jint f, jint g, jint h, jint k, jstring s, jint l, jint m, jbyteArray bin, jint n) \
{ say(e, name ".Result", "iiiiiiisiibi", a, b, d, f, g, h, k, s, l, m, bin, n); }
LEADERBOARD(Http_1Ranking_1GetLeaderBoard1, "Http_Ranking_GetLeaderBoard1")
LEADERBOARD(Http_1Ranking_1GetLeaderBoard2, "Http_Ranking_GetLeaderBoard2")
LEADERBOARD(Http_1Ranking_1GetLeaderBoard3, "Http_Ranking_GetLeaderBoard3")
JNIEXPORT void JN(Http_1Ranking_1GetRank, Result)(JNIEnv *e, jobject o, jint a, jint b, jstring s, jint d, jint f) { say(e, "Http_Ranking_GetRank.Result", "iisii", a, b, s, d, f); }
JNIEXPORT void JN(Http_1Ranking_1GetSummary, Result)(JNIEnv *e, jobject o, jint a, jint b, jint d, jint f, jint g) { say(e, "Http_Ranking_GetSummary.Result", "iiiii", a, b, d, f, g); }
JNIEXPORT void JN(Http_1Ranking_1SetScoreData, Result)(JNIEnv *e, jobject o, jint a, jint b, jint d, jint f) { say(e, "Http_Ranking_SetScoreData.Result", "iiii", a, b, d, f); }
JNIEXPORT jint JN(Http_1RecommendedFriend, NvResult)(JNIEnv *e, jobject o, jint a, jint b, jint d, jbyteArray d1, jint f, jbyteArray d2, jint g) { return say(e, "Http_RecommendedFriend.NvResult", "iiibibi", a, b, d, d1, f, d2, g); }
JNIEXPORT jint JN(Http_1RequestUserData, Result)(JNIEnv *e, jobject o, jint a, jbyteArray dt, jint b, jint d, jbyteArray id, jbyteArray nick, jint f) { return say(e, "Http_RequestUserData.Result", "ibiibbi", a, dt, b, d, id, nick, f); }
JNIEXPORT jint JN(Http_1SendFriendRequest, NvResult)(JNIEnv *e, jobject o, jint a, jint b) { return say(e, "Http_SendFriendRequest.NvResult", "ii", a, b); }
JNIEXPORT jint JN(Http_1SetFriendStatus, NvResult)(JNIEnv *e, jobject o, jint a, jint b) { return say(e, "Http_SetFriendStatus.NvResult", "ii", a, b); }
JNIEXPORT jint JN(Http_1SetWorldCount, ResultOK)(JNIEnv *e, jobject o, jint a, jint b, jint d, jint f, jint g, jint h, jint k, jint l, jstring s, jstring v, jint m) { return say(e, "Http_SetWorldCount.ResultOK", "iiiiiiiissi", a, b, d, f, g, h, k, l, s, v, m); }

/* Main */
JNIEXPORT void JN(Main, shdAdGlobalInit)(JNIEnv *e, jclass c, jstring dm, jstring ex, jstring md, jint t, jint vc, jstring vn) { say(e, "Main.shdAdGlobalInit", "sssiis", dm, ex, md, t, vc, vn); }
JNIEXPORT void JN(Main, shdAdInit)(JNIEnv *e, jclass c, jstring c1, jstring c2, jstring v) { say(e, "Main.shdAdInit", "sss", c1, c2, v); }
JNIEXPORT void JN(Main, shdAdFinish)(JNIEnv *e, jclass c) { say(e, "Main.shdAdFinish", ""); }
JNIEXPORT void JN(Main, shdAdHotstart)(JNIEnv *e, jclass c) { say(e, "Main.shdAdHotstart", ""); }
JNIEXPORT void JN(Main, shdAdOnResume)(JNIEnv *e, jclass c) { say(e, "Main.shdAdOnResume", ""); }
JNIEXPORT void JN(Main, shdAdOnResumed)(JNIEnv *e, jclass c) { say(e, "Main.shdAdOnResumed", ""); }
JNIEXPORT void JN(Main, shdAdOnSuspend)(JNIEnv *e, jclass c) { say(e, "Main.shdAdOnSuspend", ""); }
JNIEXPORT void JN(Main, shdAdOnSuspended)(JNIEnv *e, jclass c) { say(e, "Main.shdAdOnSuspended", ""); }
/* the error text is the Java static field Main.java_err_string, or "" when unset */
JNIEXPORT jstring JN(Main, shdAdGetErrString)(JNIEnv *e, jclass c)
{
    say(e, "Main.shdAdGetErrString", "");
    jfieldID f = (*e)->GetStaticFieldID(e, c, "java_err_string", "Ljava/lang/String;");
    jobject s = f ? (*e)->GetStaticObjectField(e, c, f) : NULL;
    if (!f) (*e)->ExceptionClear(e);
    return s ? (jstring)s : (*e)->NewStringUTF(e, "");
}

/* shdGLRenderer */
JNIEXPORT void JN(shdGLRenderer, onNdkSurfaceCreated)(JNIEnv *e, jobject o, jstring p, jint h) { say(e, "shdGLRenderer.onNdkSurfaceCreated", "si", p, h); }
JNIEXPORT void JN(shdGLRenderer, onNdkSurfaceChanged)(JNIEnv *e, jobject o, jint w, jint h) { say(e, "shdGLRenderer.onNdkSurfaceChanged", "ii", w, h); }
JNIEXPORT void JN(shdGLRenderer, onNdkDrawFrame)(JNIEnv *e, jobject o, jint f, jint k, jint t0, jint x0, jint y0, jint t1, jint x1, jint y1, jint u) { say(e, "shdGLRenderer.onNdkDrawFrame", "iiiiiiiii", f, k, t0, x0, y0, t1, x1, y1, u); }
