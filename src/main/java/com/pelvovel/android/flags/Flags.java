/*
 * Turns a country code into the id of a flag drawable. The code is lowercased with root-locale
 * rules and then compared against a long chain of independent if-statements, each pairing one
 * literal code with the drawable of the same name. A null, empty, unmatched or padded code drops
 * through to a fallback, so the caller always gets a usable id back rather than a marker value.
 * Each call starts from scratch and keeps no state, so calls may come in any order.
 */
package com.pelvovel.android.flags;

import android.app.Activity;
import android.content.res.Resources;

import com.pelvovel.android.R;

import java.util.Locale;

/**
 * The lookup needs the code string and the generated R class but none of the Activity's fields, so
 * the same code gives the same id on every call.
 */
public class Flags extends Activity {
	/**
	 * Matching is case-insensitive but exact: "GB" and "gb" both give R.drawable.gb, while " gb",
	 * "gbr" or "" match no line and get the fallback. Because the fallback is also the id returned
	 * for "ua", the result alone cannot tell an unknown code from a real "ua".
	 */
	public int getFlag(Resources res,String f){
		// -1 marks "no match yet"; it is checked after the chain and replaced, so it is never
		// returned.
		int flagIMG = -1;
		// This guard skips both the lowercasing and the whole chain for null, leaving the -1
		// marker in place so null ends in the fallback.
		if (f != null) {
			// Locale.ROOT keeps the lowercasing independent of the device language. Under a
			// Turkish default locale, "IT".toLowerCase() would give a dotless i, match no line,
			// and fall back; with ROOT it gives "it" and R.drawable.it. Reassigning the parameter
			// only changes the local copy, not the caller's string.
			f = f.toLowerCase(Locale.ROOT);
			// The branches have no else, so every comparison runs even after a match and the last
			// matching line decides the result. To support a new code, add one more line here and
			// a drawable with that name; where the line goes only matters if a code appears twice.
			if(f.equals("ad")) flagIMG = R.drawable.ad;
			if(f.equals("ae")) flagIMG = R.drawable.ae;
			// "do" is a Java keyword and cannot be a field name in R.drawable, so this code maps
			// to a drawable named do0 instead; a lookup for "do" therefore depends on this special
			// case, not on the shared naming pattern.
			if(f.equals("do")) flagIMG = R.drawable.do0;
			if(f.equals("af")) flagIMG = R.drawable.af;
			if(f.equals("ag")) flagIMG = R.drawable.ag;
			if(f.equals("ai")) flagIMG = R.drawable.ai;
			if(f.equals("al")) flagIMG = R.drawable.al;
			if(f.equals("am")) flagIMG = R.drawable.am;
			if(f.equals("an")) flagIMG = R.drawable.an;
			if(f.equals("ao")) flagIMG = R.drawable.ao;
			if(f.equals("aq")) flagIMG = R.drawable.aq;
			if(f.equals("ar")) flagIMG = R.drawable.ar;
			if(f.equals("as")) flagIMG = R.drawable.as;
			if(f.equals("at")) flagIMG = R.drawable.at;
			if(f.equals("au")) flagIMG = R.drawable.au;
			if(f.equals("aw")) flagIMG = R.drawable.aw;
			if(f.equals("ax")) flagIMG = R.drawable.ax;
			if(f.equals("az")) flagIMG = R.drawable.az;
			if(f.equals("ba")) flagIMG = R.drawable.ba;
			if(f.equals("bb")) flagIMG = R.drawable.bb;
			if(f.equals("bd")) flagIMG = R.drawable.bd;
			if(f.equals("be")) flagIMG = R.drawable.be;
			if(f.equals("bf")) flagIMG = R.drawable.bf;
			if(f.equals("bg")) flagIMG = R.drawable.bg;
			if(f.equals("bh")) flagIMG = R.drawable.bh;
			if(f.equals("bi")) flagIMG = R.drawable.bi;
			if(f.equals("bj")) flagIMG = R.drawable.bj;
			if(f.equals("bl")) flagIMG = R.drawable.bl;
			if(f.equals("bm")) flagIMG = R.drawable.bm;
			if(f.equals("bn")) flagIMG = R.drawable.bn;
			if(f.equals("bo")) flagIMG = R.drawable.bo;
			if(f.equals("br")) flagIMG = R.drawable.br;
			if(f.equals("bs")) flagIMG = R.drawable.bs;
			if(f.equals("bt")) flagIMG = R.drawable.bt;
			if(f.equals("bv")) flagIMG = R.drawable.bv;
			if(f.equals("bw")) flagIMG = R.drawable.bw;
			if(f.equals("by")) flagIMG = R.drawable.by;
			if(f.equals("bz")) flagIMG = R.drawable.bz;
			// Example trace: "CA" is lowercased to "ca", fails every earlier comparison, matches
			// here, and stays R.drawable.ca through the rest of the chain.
			if(f.equals("ca")) flagIMG = R.drawable.ca;
			if(f.equals("cc")) flagIMG = R.drawable.cc;
			if(f.equals("cd")) flagIMG = R.drawable.cd;
			if(f.equals("cf")) flagIMG = R.drawable.cf;
			if(f.equals("cg")) flagIMG = R.drawable.cg;
			if(f.equals("ch")) flagIMG = R.drawable.ch;
			if(f.equals("ci")) flagIMG = R.drawable.ci;
			if(f.equals("ck")) flagIMG = R.drawable.ck;
			if(f.equals("cl")) flagIMG = R.drawable.cl;
			if(f.equals("cm")) flagIMG = R.drawable.cm;
			if(f.equals("cn")) flagIMG = R.drawable.cn;
			if(f.equals("co")) flagIMG = R.drawable.co;
			if(f.equals("cr")) flagIMG = R.drawable.cr;
			if(f.equals("cu")) flagIMG = R.drawable.cu;
			if(f.equals("cv")) flagIMG = R.drawable.cv;
			if(f.equals("cx")) flagIMG = R.drawable.cx;
			if(f.equals("cy")) flagIMG = R.drawable.cy;
			if(f.equals("cz")) flagIMG = R.drawable.cz;
			if(f.equals("de")) flagIMG = R.drawable.de;
			if(f.equals("dj")) flagIMG = R.drawable.dj;
			if(f.equals("dk")) flagIMG = R.drawable.dk;
			if(f.equals("dm")) flagIMG = R.drawable.dm;
			if(f.equals("dz")) flagIMG = R.drawable.dz;
			if(f.equals("ec")) flagIMG = R.drawable.ec;
			if(f.equals("ee")) flagIMG = R.drawable.ee;
			if(f.equals("eg")) flagIMG = R.drawable.eg;
			if(f.equals("eh")) flagIMG = R.drawable.eh;
			if(f.equals("er")) flagIMG = R.drawable.er;
			if(f.equals("es")) flagIMG = R.drawable.es;
			if(f.equals("et")) flagIMG = R.drawable.et;
			if(f.equals("fi")) flagIMG = R.drawable.fi;
			if(f.equals("fj")) flagIMG = R.drawable.fj;
			if(f.equals("fk")) flagIMG = R.drawable.fk;
			if(f.equals("fm")) flagIMG = R.drawable.fm;
			if(f.equals("fo")) flagIMG = R.drawable.fo;
			// A mixed-case input such as "Fr" reaches this line as "fr" because the lowercasing
			// ran before the first comparison.
			if(f.equals("fr")) flagIMG = R.drawable.fr;
			if(f.equals("ga")) flagIMG = R.drawable.ga;
			if(f.equals("gb")) flagIMG = R.drawable.gb;
			if(f.equals("gd")) flagIMG = R.drawable.gd;
			if(f.equals("ge")) flagIMG = R.drawable.ge;
			if(f.equals("gf")) flagIMG = R.drawable.gf;
			if(f.equals("gg")) flagIMG = R.drawable.gg;
			if(f.equals("gh")) flagIMG = R.drawable.gh;
			if(f.equals("gi")) flagIMG = R.drawable.gi;
			if(f.equals("gl")) flagIMG = R.drawable.gl;
			if(f.equals("gm")) flagIMG = R.drawable.gm;
			if(f.equals("gn")) flagIMG = R.drawable.gn;
			if(f.equals("gp")) flagIMG = R.drawable.gp;
			if(f.equals("gq")) flagIMG = R.drawable.gq;
			if(f.equals("gr")) flagIMG = R.drawable.gr;
			if(f.equals("gs")) flagIMG = R.drawable.gs;
			if(f.equals("gt")) flagIMG = R.drawable.gt;
			if(f.equals("gu")) flagIMG = R.drawable.gu;
			if(f.equals("gw")) flagIMG = R.drawable.gw;
			if(f.equals("gy")) flagIMG = R.drawable.gy;
			// Apart from the "do" line near the top, the lines run in alphabetical order, which
			// makes it quick to see whether a code is already handled before adding it.
			if(f.equals("hi")) flagIMG = R.drawable.hi;
			if(f.equals("hk")) flagIMG = R.drawable.hk;
			if(f.equals("hm")) flagIMG = R.drawable.hm;
			if(f.equals("hn")) flagIMG = R.drawable.hn;
			if(f.equals("hr")) flagIMG = R.drawable.hr;
			if(f.equals("ht")) flagIMG = R.drawable.ht;
			if(f.equals("hu")) flagIMG = R.drawable.hu;
			if(f.equals("id")) flagIMG = R.drawable.id;
			if(f.equals("ie")) flagIMG = R.drawable.ie;
			if(f.equals("il")) flagIMG = R.drawable.il;
			if(f.equals("im")) flagIMG = R.drawable.im;
			// Short names such as "in" and "is" work directly as drawable names here because they
			// are not Java keywords, unlike "do".
			if(f.equals("in")) flagIMG = R.drawable.in;
			if(f.equals("io")) flagIMG = R.drawable.io;
			if(f.equals("iq")) flagIMG = R.drawable.iq;
			if(f.equals("ir")) flagIMG = R.drawable.ir;
			if(f.equals("is")) flagIMG = R.drawable.is;
			if(f.equals("it")) flagIMG = R.drawable.it;
			if(f.equals("je")) flagIMG = R.drawable.je;
			if(f.equals("jm")) flagIMG = R.drawable.jm;
			if(f.equals("jo")) flagIMG = R.drawable.jo;
			if(f.equals("jp")) flagIMG = R.drawable.jp;
			if(f.equals("ke")) flagIMG = R.drawable.ke;
			if(f.equals("kg")) flagIMG = R.drawable.kg;
			if(f.equals("kh")) flagIMG = R.drawable.kh;
			if(f.equals("ki")) flagIMG = R.drawable.ki;
			if(f.equals("km")) flagIMG = R.drawable.km;
			if(f.equals("kn")) flagIMG = R.drawable.kn;
			if(f.equals("kp")) flagIMG = R.drawable.kp;
			if(f.equals("kr")) flagIMG = R.drawable.kr;
			if(f.equals("kw")) flagIMG = R.drawable.kw;
			if(f.equals("ky")) flagIMG = R.drawable.ky;
			if(f.equals("kz")) flagIMG = R.drawable.kz;
			if(f.equals("la")) flagIMG = R.drawable.la;
			if(f.equals("lb")) flagIMG = R.drawable.lb;
			if(f.equals("lc")) flagIMG = R.drawable.lc;
			if(f.equals("li")) flagIMG = R.drawable.li;
			if(f.equals("lk")) flagIMG = R.drawable.lk;
			if(f.equals("lr")) flagIMG = R.drawable.lr;
			if(f.equals("ls")) flagIMG = R.drawable.ls;
			if(f.equals("lt")) flagIMG = R.drawable.lt;
			if(f.equals("lu")) flagIMG = R.drawable.lu;
			if(f.equals("lv")) flagIMG = R.drawable.lv;
			if(f.equals("ly")) flagIMG = R.drawable.ly;
			if(f.equals("ma")) flagIMG = R.drawable.ma;
			if(f.equals("mc")) flagIMG = R.drawable.mc;
			if(f.equals("md")) flagIMG = R.drawable.md;
			if(f.equals("me")) flagIMG = R.drawable.me;
			if(f.equals("mf")) flagIMG = R.drawable.mf;
			if(f.equals("mg")) flagIMG = R.drawable.mg;
			if(f.equals("mh")) flagIMG = R.drawable.mh;
			if(f.equals("mk")) flagIMG = R.drawable.mk;
			if(f.equals("ml")) flagIMG = R.drawable.ml;
			if(f.equals("mm")) flagIMG = R.drawable.mm;
			if(f.equals("mn")) flagIMG = R.drawable.mn;
			if(f.equals("mo")) flagIMG = R.drawable.mo;
			if(f.equals("mp")) flagIMG = R.drawable.mp;
			if(f.equals("mq")) flagIMG = R.drawable.mq;
			if(f.equals("mr")) flagIMG = R.drawable.mr;
			if(f.equals("ms")) flagIMG = R.drawable.ms;
			if(f.equals("mt")) flagIMG = R.drawable.mt;
			if(f.equals("mu")) flagIMG = R.drawable.mu;
			if(f.equals("mv")) flagIMG = R.drawable.mv;
			if(f.equals("mw")) flagIMG = R.drawable.mw;
			if(f.equals("mx")) flagIMG = R.drawable.mx;
			if(f.equals("my")) flagIMG = R.drawable.my;
			if(f.equals("mz")) flagIMG = R.drawable.mz;
			if(f.equals("na")) flagIMG = R.drawable.na;
			if(f.equals("nc")) flagIMG = R.drawable.nc;
			if(f.equals("ne")) flagIMG = R.drawable.ne;
			if(f.equals("nf")) flagIMG = R.drawable.nf;
			if(f.equals("ng")) flagIMG = R.drawable.ng;
			if(f.equals("ni")) flagIMG = R.drawable.ni;
			if(f.equals("nl")) flagIMG = R.drawable.nl;
			if(f.equals("no")) flagIMG = R.drawable.no;
			if(f.equals("np")) flagIMG = R.drawable.np;
			if(f.equals("nr")) flagIMG = R.drawable.nr;
			if(f.equals("nu")) flagIMG = R.drawable.nu;
			if(f.equals("nz")) flagIMG = R.drawable.nz;
			if(f.equals("om")) flagIMG = R.drawable.om;
			if(f.equals("pa")) flagIMG = R.drawable.pa;
			if(f.equals("pe")) flagIMG = R.drawable.pe;
			if(f.equals("pf")) flagIMG = R.drawable.pf;
			if(f.equals("pg")) flagIMG = R.drawable.pg;
			if(f.equals("ph")) flagIMG = R.drawable.ph;
			if(f.equals("pk")) flagIMG = R.drawable.pk;
			if(f.equals("pl")) flagIMG = R.drawable.pl;
			if(f.equals("pm")) flagIMG = R.drawable.pm;
			if(f.equals("pn")) flagIMG = R.drawable.pn;
			if(f.equals("pr")) flagIMG = R.drawable.pr;
			if(f.equals("ps")) flagIMG = R.drawable.ps;
			if(f.equals("pt")) flagIMG = R.drawable.pt;
			if(f.equals("pw")) flagIMG = R.drawable.pw;
			if(f.equals("py")) flagIMG = R.drawable.py;
			if(f.equals("qa")) flagIMG = R.drawable.qa;
			// Each comparison uses String.equals on the lowercased input, so only a string exactly
			// two characters long can match a line.
			if(f.equals("re")) flagIMG = R.drawable.re;
			if(f.equals("ro")) flagIMG = R.drawable.ro;
			if(f.equals("rs")) flagIMG = R.drawable.rs;
			if(f.equals("ru")) flagIMG = R.drawable.ru;
			if(f.equals("rw")) flagIMG = R.drawable.rw;
			if(f.equals("sa")) flagIMG = R.drawable.sa;
			if(f.equals("sb")) flagIMG = R.drawable.sb;
			if(f.equals("sc")) flagIMG = R.drawable.sc;
			if(f.equals("sd")) flagIMG = R.drawable.sd;
			if(f.equals("se")) flagIMG = R.drawable.se;
			if(f.equals("sg")) flagIMG = R.drawable.sg;
			if(f.equals("sh")) flagIMG = R.drawable.sh;
			if(f.equals("si")) flagIMG = R.drawable.si;
			if(f.equals("sj")) flagIMG = R.drawable.sj;
			if(f.equals("sk")) flagIMG = R.drawable.sk;
			if(f.equals("sl")) flagIMG = R.drawable.sl;
			if(f.equals("sm")) flagIMG = R.drawable.sm;
			if(f.equals("sn")) flagIMG = R.drawable.sn;
			if(f.equals("so")) flagIMG = R.drawable.so;
			if(f.equals("sr")) flagIMG = R.drawable.sr;
			if(f.equals("st")) flagIMG = R.drawable.st;
			if(f.equals("sv")) flagIMG = R.drawable.sv;
			if(f.equals("sy")) flagIMG = R.drawable.sy;
			if(f.equals("sz")) flagIMG = R.drawable.sz;
			if(f.equals("tc")) flagIMG = R.drawable.tc;
			if(f.equals("td")) flagIMG = R.drawable.td;
			if(f.equals("tf")) flagIMG = R.drawable.tf;
			if(f.equals("tg")) flagIMG = R.drawable.tg;
			if(f.equals("th")) flagIMG = R.drawable.th;
			if(f.equals("tj")) flagIMG = R.drawable.tj;
			if(f.equals("tk")) flagIMG = R.drawable.tk;
			if(f.equals("tl")) flagIMG = R.drawable.tl;
			if(f.equals("tm")) flagIMG = R.drawable.tm;
			if(f.equals("tn")) flagIMG = R.drawable.tn;
			if(f.equals("to")) flagIMG = R.drawable.to;
			if(f.equals("tr")) flagIMG = R.drawable.tr;
			if(f.equals("tt")) flagIMG = R.drawable.tt;
			if(f.equals("tv")) flagIMG = R.drawable.tv;
			if(f.equals("tw")) flagIMG = R.drawable.tw;
			if(f.equals("tz")) flagIMG = R.drawable.tz;
			// This explicit entry gives the same id as the fallback below, so "ua" and any
			// unmatched code lead to the same image.
			if(f.equals("ua")) flagIMG = R.drawable.ua;
			if(f.equals("ug")) flagIMG = R.drawable.ug;
			if(f.equals("um")) flagIMG = R.drawable.um;
			// Example trace: "US" becomes "us", matches here, and the value R.drawable.us is kept
			// because no later line compares equal to "us".
			if(f.equals("us")) flagIMG = R.drawable.us;
			if(f.equals("uy")) flagIMG = R.drawable.uy;
			if(f.equals("uz")) flagIMG = R.drawable.uz;
			if(f.equals("va")) flagIMG = R.drawable.va;
			if(f.equals("vc")) flagIMG = R.drawable.vc;
			if(f.equals("ve")) flagIMG = R.drawable.ve;
			if(f.equals("vg")) flagIMG = R.drawable.vg;
			if(f.equals("vi")) flagIMG = R.drawable.vi;
			if(f.equals("vn")) flagIMG = R.drawable.vn;
			if(f.equals("vu")) flagIMG = R.drawable.vu;
			if(f.equals("wf")) flagIMG = R.drawable.wf;
			if(f.equals("ws")) flagIMG = R.drawable.ws;
			if(f.equals("ye")) flagIMG = R.drawable.ye;
			if(f.equals("yt")) flagIMG = R.drawable.yt;
			if(f.equals("za")) flagIMG = R.drawable.za;
			if(f.equals("zm")) flagIMG = R.drawable.zm;
			// After this last comparison flagIMG holds either the id from the last matching line
			// or still -1, which the next check turns into the fallback.
			if(f.equals("zw")) flagIMG = R.drawable.zw;
		}
		// missing or unknown codes fall back to the ua flag
		if (flagIMG == -1)
			flagIMG = R.drawable.ua;
		// The id returned is always one of the R.drawable values named above, never the -1 marker,
		// so callers can pass it straight to an image view without a check.
		return flagIMG;
	}
}
