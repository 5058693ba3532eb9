/*
 * Evaluates small expression strings against shared data sources and an actor, and splices the
 * results into text. GetString expands each {…} segment. Get then turns that segment's text into a
 * Supplier: it resolves (…) groups into generated $n keys, splits on + - * / %, applies any prefix
 * before $ as a format, and resolves bare names through GetBaseType and GetLocalParam. Suppliers
 * are cached by their text in the static varMap, and varListMap records which base variables each
 * text reads, so InitEvent can register change and dispose events for them. The static iParam,
 * iActor and actor are shared by all instances and read when a Supplier runs, so CallBack must
 * select the right instance first.
 */
package JalneTor.IObject;

import JalneTor.IObject.IActor.IActor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;

import app.core.AppData;
import app.core.Callbacks;
import app.core.Callbacks.Supplier;
import app.core.CollectionUtil;
import core.LocalData;
import app.core.Serializer;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * -------指令前缀------
 * { 指令 }
 * (副指令计算第一)
 *
 *  -------指令--：返回信息-----
 *  iIndex = 在父级中的序号
 *  h = 自身高度
 *  w = 自身宽度
 *  i = z层
 *  sx = 屏幕位置x
 *  sy = 屏幕位置y
 *  sxc = 屏幕中心位置x
 *  size = 子节点数量
 *  iSize = 子节点i数量
 */
public class IVarPlus {
	private final IParam param;
	/**
	 * Keys are expression texts or generated $n names; a value is either a Supplier or a String
	 * naming another key. Since it is static, a Supplier built for one instance is reused by every
	 * instance that evaluates the same text.
	 */
	public static ObjectMap<String, Object> varMap;
	//存放事件名对应变量名的集合
	private static ObjectMap<String, ObjectSet<String>> varListMap;
	//取变量的管道构造器
	private static IParam iParam;
	/**
	 * Set by CallBack and read inside Suppliers at run time, so a cached Supplier such as the one
	 * for "x" reports whichever actor CallBack last selected.
	 */
	private static IActor iActor;
	private static Actor actor;
	//用于计算的操作符号字符串数组
	private final static Array<String> operator = Array.with("+", "-", "*", "/", "%");
	//用于格式化数字的格式构造器
	private final static NumberFormat numberFormatter;


	private final static SimpleDateFormat mmssFormatter;
	private final static SimpleDateFormat hhmmssFormatter;
	static {
		numberFormatter = new DecimalFormat("#,###.##");
		mmssFormatter = new SimpleDateFormat("mm:ss");
		hhmmssFormatter = new SimpleDateFormat("HH:mm:ss");
		mmssFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		hhmmssFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	//构造函数，取iParam、iActor、Actor
	public IVarPlus(IParam iParam) {
		this.param = iParam;
		// The statics point at this instance at once, so Suppliers built right after construction
		// read this param and actor.
		CallBack();
	}

	//把文本中key1...key2的内容替换成计算后的值
	private String FindString(String res, String key1, String key2) {
		String txt = res;
		// Delimiters are stripped to get the expression, its value replaces every copy of the
		// segment, and its dependencies are merged under the whole original res, the text
		// InitEvent later looks up.
		String segment = CollectionUtil.findSegment(res, key1, key2);
		while (segment != null) {
			String sp = segment.replace(key1, "").replace(key2, "");
			txt = txt.replace(segment, "" + Get(sp).Run());
			AddVarSet(res, sp);
			segment = CollectionUtil.findSegment(txt, key1, key2);
		}
		return txt;
	}
	//把文本中key1...key2的内容找出来，替换成管道表中的key
	private String FindString(String res, String key1, String key2, Callbacks.Mapper<Supplier, String> findGet, Callbacks.Callback<String> addVarSet) {
		// No value is kept here: each group is swapped for the $n key NewKey registers for its
		// Supplier, e.g. "min(3,5)" becomes "min$7" with the number taken from the map size.
		while (true) {
			String segment = CollectionUtil.findSegment(res, key1, key2);
			if (segment == null) return res;

			String sp = segment.replace(key1, "").replace(key2, "");

			String newKey = NewKey(sp, findGet.apply(sp));
			res = res.replace(segment, newKey);
			addVarSet.call(sp);
		}
	}
	//转达format指令
	private Supplier Format_Var(String format, String operand) {
		// operand is a $n key or a name already in varMap; with an empty format that Supplier is
		// returned unchanged.
		Supplier variable = GetFunc(operand);
		if (format.isEmpty()) return variable;

		switch (format) {
			case "min": {
				// min, max and ran run the operand once, now, and expect its text pair such as
				// "3,5", which GetVar kept as a string constant; the two halves are evaluated on
				// every run through PairNumber.
				return PairNumber((String) GetFunc(operand).Run(), Math::min, Math::min);
			}
			case "max": {
				return PairNumber((String) GetFunc(operand).Run(), Math::max, Math::max);
			}
			case "ran": {
				// With two ints MathUtils.random includes both ends; with floats the upper end is
				// excluded.
				return PairNumber((String) GetFunc(operand).Run(), MathUtils::random, MathUtils::random);
			}
			case "sin": {
				// The angle is taken in radians.
				return () -> MathUtils.sin(GetFloat(variable));
			}
			case "cos": {
				return () -> MathUtils.cos(GetFloat(variable));
			}
			case "tan": {
				return () -> MathUtils.tan(GetFloat(variable));
			}
			case "abs": {
				return () -> {
					Number number = (Number) variable.Run();
					// The result is always a float, even for an int input.
					if (number instanceof Integer) return (float) Math.abs(number.intValue());
					else return Math.abs(number.floatValue());
				};
			}
			case "int": {
				// intValue truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
				return () -> GetInt(variable);
			}
			case "mmss": {
				// The value is seconds: 125 gives "02:05"; hours are dropped, so 3725 also gives
				// "02:05".
				return () -> Format_Duration(((Number) variable.Run()).intValue(), mmssFormatter);
			}
			case "hhmmss": {
				// HH is the hour of the day, so 90000 seconds (25 hours) gives "01:00:00".
				return () -> Format_Duration(((Number) variable.Run()).intValue(), hhmmssFormatter);
			}
			case "nicely": {
				// Groups thousands with the default locale's separators and keeps at most two
				// decimals: 1234567.891 gives "1,234,567.89".
				return () -> Format_Nicely((Number) variable.Run());
			}
			// The digit after short is how many digits follow the point; see ShortNumber.
			case "short":
				return () -> ShortNumber(variable.Run(), 0);
			case "short1":
				return () -> ShortNumber(variable.Run(), 1);
			case "short2":
				return () -> ShortNumber(variable.Run(), 2);
			case "short3":
				return () -> ShortNumber(variable.Run(), 3);

		}

		// Any other prefix is kept as text before the value, so "px$3" with a value of 5 gives
		// "px5".
		return () -> format + variable.Run();
	}

	/**
	 * Both throw ClassCastException when the value is a String, such as an unparsed constant.
	 */
	private static float GetFloat(Supplier variable) {
		return ((Number) variable.Run()).floatValue();
	}
	private static int GetInt(Supplier variable) {
		return ((Number) variable.Run()).intValue();
	}
	//获得管道的值
	private Supplier Get(String s) {
		// A hit means s was resolved before and its dependencies were recorded then.
		Supplier o = GetFunc(s);
		if (o != null) return o;
		// Each (…) group is resolved first by a recursive Get and replaced with its key, and the
		// group's dependencies are merged into s.
		String varName = FindString(s, "(", ")", this::Get, key -> AddVarSet(s, key));
		o = GetMath(varName);
		if (o == null) throw new IllegalArgumentException();
		// s is aliased to a fresh $n key so later calls hit the cache at the check above; the
		// Supplier returned is o itself.
		String newKey = NewKey(s, o);
		AddVarSet(s, varName);
		return GetFunc(newKey);
	}
	//从管道数据表中找标签为s的值
	@SuppressWarnings("unchecked")
	private Supplier GetFunc(String s) {
		Object value = varMap.get(s);
		// Only one alias step is followed, which is enough because a $n key made by NewKey maps
		// straight to a Supplier.
		if (value instanceof String) value = varMap.get((String) value);
		return (Supplier) value;
	}
	private Supplier GetMath(String s) {
		// Text holding a comma is kept whole, even with operators in it, so "a+1,b" stays one
		// value for PairNumber to split later.
		if (s.contains(",")) {//针对最基础的管道数据的处理
			return GetVar(s);
		}
		// Trying + and - before * / % makes them bind loosest: "2+3*4" splits at the + into "2"
		// and "3*4", giving 14.
		for (String st : operator) {
			// The first of + - found splits the string, else the last of * / % written; the rest is
			// handled by recursion on the pieces, so "8*2/4" is (8*2)/4.
			String op = operator.indexOf(st, false) < 2 ? st : s.replaceAll(".*([*/%]).*", "$1");
			if (s.contains(st)) return GetMath(s, op, (a, b) -> Match(op, (Number) a, (Number) b));
		}
		// A $ marks a format: "int$4" formats key $4 with int, and a bare "$4" has an empty
		// prefix, which returns the cached Supplier.
		if (s.contains("$")) {
			int index = s.indexOf("$");
			String sub = s.substring(0, index);
			return Format_Var(sub, s.replace(sub, ""));
		}
		return GetVar(s);
	}
	//处理最基础的管道数据
	private Supplier GetVar(String s) {
		Supplier vars = GetFunc(s);
		if (vars != null) return vars;
		Supplier value = GetBaseType(s);
		// The Supplier is cached before use, so which source a name reads from is decided only at
		// this first call.
		varMap.put(s, value);
		return value;
	}

	/**
	 * Only the first two comma pieces are used, each through Get, so each may be an expression.
	 * Two Integers give an int; any other mix gives a float, so min of 2 and 3.5 is 2.0f.
	 */
	private Supplier PairNumber(String s, Callbacks.BinaryOp<Integer, Integer, Integer> intOp, Callbacks.BinaryOp<Float, Float, Float> floatOp) {
		String[] arr = s.split(",");
		Supplier left = Get(arr[0]);
		Supplier right = Get(arr[1]);
		return () -> {
			Number numberFirst = (Number) left.Run();
			Number numberSecond = (Number) right.Run();
			if (numberFirst instanceof Integer && numberSecond instanceof Integer)
				return intOp.apply(numberFirst.intValue(), numberSecond.intValue());
			else return floatOp.apply(numberFirst.floatValue(), numberSecond.floatValue());
		};
	}

	//使用不同的计算符号来分类嵌套计算
	private Supplier GetMath(String s, String op, Callbacks.BinaryOp<Object, Object, Object> callback) {
		// The text is cut at the operator's last place, so the left piece keeps the earlier ones. An
		// empty operand such as the left side of "-5" becomes the constant 0, so "-5" evaluates as
		// 0-5.
		int at = s.lastIndexOf(op);
		// ops always has two pieces, so the fold below applies the operator once.
		String[] ops = {s.substring(0, at), s.substring(at + 1)};
		Supplier[] variables = new Supplier[ops.length];
		for (int i = 0; i < ops.length; i++) {
			variables[i] = ops[i].isEmpty() ? () -> 0 : GetMath(ops[i]);
			// Each piece's dependencies are merged into the whole text s.
			AddVarSet(s, ops[i]);
		}
		return () -> {
			Object first = variables[0].Run();
			for (int i = 1; i < ops.length; i++) {
				Object var = variables[i].Run();
				first = callback.apply(first, var);
			}
			return first;
		};
	}

	//根据a，b类型来对应不同的函数
	private static Object Match(String op, Number a, Number b) {

		// The result type widens with the operands: int with int stays int, long with int or long
		// gives long, and a float on either side gives float, so 7/2 gives 3 but 7/2.0 gives 3.5.
		// Unlisted types fall back to float for both.
		switch (Serializer.getValueType(a)) {
			case Long -> {
				return Math(op, a.longValue(), b);
			}
			case Float -> {
				return Math(op, a.floatValue(), b);
			}
			case Integer -> {
				return Math(op, a.intValue(), b);
			}
			default -> {
				return Math(op, a.floatValue(), b.floatValue());
			}
		}
	}
	//具体的计算函数，针对不同的参数类型，返回不同的结果
	private static Object Math(String op, float a, Number b) {
		switch (Serializer.getValueType(b)) {
			case Long -> {
				return Math(op, a, b.longValue());
			}
			case Float -> {
				return Math(op, a, b.floatValue());
			}
			case Integer -> {
				return Math(op, a, b.intValue());
			}
			default -> {
				return Math(op, a, b.floatValue());
			}
		}
	}
	private static Object Math(String op, long a, Number b) {
		switch (Serializer.getValueType(b)) {
			case Long -> {
				return Math(op, a, b.longValue());
			}
			case Float -> {
				return Math(op, a, b.floatValue());
			}
			case Integer -> {
				return Math(op, a, b.intValue());
			}
			default -> {
				return Math(op, a, b.floatValue());
			}
		}
	}
	private static Object Math(String op, int a, Number b) {
		switch (Serializer.getValueType(b)) {
			case Long -> {
				return Math(op, a, b.longValue());
			}
			case Float -> {
				return Math(op, a, b.floatValue());
			}
			case Integer -> {
				return Math(op, a, b.intValue());
			}
			default -> {
				return Math(op, a, b.floatValue());
			}
		}
	}
	/**
	 * Any op other than + - * / is treated as %; the same holds in every overload below.
	 */
	private static float Math(String op, float a, float b) {
		return switch (op) {
			case "+" -> a + b;
			case "-" -> a - b;
			case "*" -> a * b;
			case "/" -> a / b;
			default -> a % b;
		};
	}
	private static float Math(String op, float a, long b) {
		return switch (op) {
			case "+" -> a + b;
			case "-" -> a - b;
			case "*" -> a * b;
			case "/" -> a / b;
			default -> a % b;
		};
	}
	private static float Math(String op, float a, int b) {
		return switch (op) {
			case "+" -> a + b;
			case "-" -> a - b;
			case "*" -> a * b;
			case "/" -> a / b;
			default -> a % b;
		};
	}
	private static float Math(String op, long a, float b) {
		return switch (op) {
			case "+" -> a + b;
			case "-" -> a - b;
			case "*" -> a * b;
			case "/" -> a / b;
			default -> a % b;
		};
	}

	private static float Math(String op, int a, float b) {
		return switch (op) {
			case "+" -> a + b;
			case "-" -> a - b;
			case "*" -> a * b;
			case "/" -> a / b;
			default -> a % b;
		};
	}
	private static long Math(String op, long a, long b) {
		return switch (op) {
			case "+" -> a + b;
			case "-" -> a - b;
			case "*" -> a * b;
			case "/" -> a / b;
			default -> a % b;
		};
	}
	private static long Math(String op, long a, int b) {
		return switch (op) {
			case "+" -> a + b;
			case "-" -> a - b;
			case "*" -> a * b;
			case "/" -> a / b;
			default -> a % b;
		};
	}
	private static long Math(String op, int a, long b) {
		return switch (op) {
			case "+" -> a + b;
			case "-" -> a - b;
			case "*" -> a * b;
			case "/" -> a / b;
			default -> a % b;
		};
	}
	/**
	 * Integer division truncates, a zero divisor throws ArithmeticException and overflow wraps;
	 * the float overloads give Infinity or NaN instead.
	 */
	private static int Math(String op, int a, int b) {
		return switch (op) {
			case "+" -> a + b;
			case "-" -> a - b;
			case "*" -> a * b;
			case "/" -> a / b;
			default -> a % b;
		};
	}
	//生成key，指令结构新建key，写入管道表为 $变量名 $32
	private String NewKey(String key, Supplier value) {
		// Each call adds at least the new name, so the size only grows and the names stay distinct
		// until Init clears the map.
		String varName = "$" + varMap.size;
		varMap.put(varName, value);
		varMap.put(key, varName);
		return varName;
	}
	//为s中用到的变量注册变化事件，变化时执行key对应的事件
	public void InitEvent(final String s, String key, String defaultEvent, IParam iParam) {
		// CallBack comes first so the static iParam used below is this instance's param.
		CallBack();
		// keys are the base names gathered for s while s was evaluated; if s was never evaluated,
		// nothing is registered.
		ObjectSet<String> keys = varListMap.get(s);
		if (keys == null) return;
		for (String k : keys) {
			// A LocalData dependency stores the runner under key+k, and disposing key clears that
			// entry.
			if (LocalData.instance.has(k)) {
				String key2 = key + k;
				LocalData.instance.put(key2, iParam.GetRun(key));
				this.iParam.SetDisposeEvent(key, () -> LocalData.instance.clear(key2));
			} else if (AppData.instance.hasKey(k)) {
				AppData.instance.SetChangeEvent(k, key, iParam.GetRun(key));
				this.iParam.SetDisposeEvent(key, () -> AppData.instance.RemoveEvent(k, key));
			} else if ((iParam == this.iParam && defaultEvent.equals(k)) || !this.iParam.Has(k)) {

			} else {
				// The empty branch skips names this param lacks, and skips the default event when
				// the caller passes this same param; otherwise a change of k reruns key, and
				// disposing key on the caller's param removes it.
				this.iParam.SetChangeEvent(k, key, iParam.GetRun(key));
				iParam.SetDisposeEvent(key, () -> param.RemoveEvent(k, key));
			}
		}
	}

	//获取基础型数据

	@SuppressWarnings("rawtypes")
	protected Supplier GetBaseType(final String s) {
		switch (s) {
			case "deltaTime":
				return Callbacks::getDeltaTime;
			case "currentTime":
				return System::currentTimeMillis;
			case "dayOfWeek":
				// Calendar uses the default time zone, and DAY_OF_WEEK counts Sunday as 1.
				return () -> Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			default:
				// LocalData wins over AppData, which wins over iParam, for a name found in
				// several; a match lists the name as its own dependency for AddVarSet to spread.
				if (LocalData.instance.has(s)) {
					varListMap.put(s, ObjectSet.with(s));
					// LocalData values are brace-expanded, so they can hold {…} segments
					// themselves.
					return () -> GetString(LocalData.instance.getValue(s));
				}
				if (AppData.instance.hasKey(s)) {
					varListMap.put(s, ObjectSet.with(s));
					return () -> ParseObject(AppData.instance.Get(s));
				}
				if (iParam.Has(s)) {
					varListMap.put(s, ObjectSet.with(s));
					// The lambda reads the static iParam when run, so the value comes from
					// whichever param CallBack last selected.
					return () -> ParseObject(iParam.Get(s));
				}
		}
		return GetLocalParam(s);
	}

	protected Supplier GetLocalParam(final String s) {
		switch (s) {
			case "x":
				// Each getter reads the static actor or iActor when run; iIndex needs an IParent,
				// and pw, ph and pSize need a parent actor.
				return () -> actor.getX();
			case "y":
				return () -> actor.getY();
			case "w":
				return () -> actor.getWidth();
			case "h":
				return () -> actor.getHeight();
			case "xc":
				return () -> actor.getX(Align.center);
			case "yc":
				return () -> actor.getY(Align.center);
			case "xr":
				return () -> actor.getX(Align.right);
			case "yt":
				return () -> actor.getY(Align.top);
			case "sx":
				return () -> iActor.GetStagePosition(Align.bottomLeft).x;
			case "sy":
				return () -> iActor.GetStagePosition(Align.bottomLeft).y;
			case "sxc":
				return () -> iActor.GetStagePosition(Align.center).x;
			case "syc":
				return () -> iActor.GetStagePosition(Align.center).y;
			case "zIndex":
			case "i":
				return () -> actor.getZIndex();
			case "scaleX":
				return () -> actor.getScaleX();
			case "scaleY":
				return () -> actor.getScaleY();
			case "rotate":
				return () -> actor.getRotation();
			case "iIndex":
				return () -> iActor.GetIParent().GetIndex(iActor);
			case "size":
				return () -> iActor.IGroup().GetChildrenSize();
			case "iSize":
				return () -> iActor.IGroup().GetSize();
			case "pw":
				return () -> actor.getParent().getWidth();
			case "ph":
				return () -> actor.getParent().getHeight();
			case "pSize":
				return () -> actor.getParent().getChildren().size;
			default:
				// The constant is parsed once and the same value is returned on every run.
				Object value = ConstType(s);
				return () -> value;
		}
	}

	public Vector2 GetVector2(String arguments, String name) {
		Vector2 vec2 = new Vector2();
		// Braces are expanded before splitting, so a {…} value containing commas adds pieces.
		String[] args = GetString(arguments).split(",");
		vec2.x = GetNumber(args[0]).floatValue();
		// With one piece y copies x, so "5" gives (5,5).
		vec2.y = args.length > 1 ? GetNumber(args[1]).floatValue() : vec2.x;
		if (name == null) return vec2;
		//只有一个参数时y跟随x
		String argY = args.length > 1 ? args[1] : args[0];
		// The runners write into the same vec2 that is returned, so the caller's vector changes
		// when the events InitEvent registers fire.
		iParam.SetRun(name + "_x", () -> vec2.x = GetNumberCB(args[0]).floatValue());
		iParam.SetRun(name + "_y", () -> vec2.y = GetNumberCB(argY).floatValue());
		InitEvent(args[0], name + "_x", "", iParam);
		InitEvent(argY, name + "_y", "", iParam);
		return vec2;
	}

	private static Object ConstType(String s) {
		try {
			// true and false become 1 and 0. Text with a dot is a float, and an L or D suffix
			// gives a long, else an int. Unparsable text such as a name or "3000000000" comes back
			// as the string itself.
			switch (s) {
				case "true":
					return 1;
				case "false":
					return 0;
				default:
					if (s.contains(".")) return Float.parseFloat(s);
					else if (s.endsWith("L")) return Long.parseLong(s.replace("L", ""));
					else if (s.endsWith("D")) return Long.parseLong(s.replace("D", ""));
					else {
						return Integer.parseInt(s);
					}
			}
		} catch (Exception e) {
			return s;
		}
	}
	private static String Format_Duration(int seconds, SimpleDateFormat simpleDateFormat) {
		// Seconds are converted to milliseconds; both formatters are set to UTC, so the text is a
		// duration, not a local time.
		Date date = new Date(seconds * 1000L);
		return simpleDateFormat.format(date);
	}
	private static String Format_Nicely(Number number) {
		return numberFormatter.format(number);
	}



	private Number GetNumberCB(String arg) {
		// Used by the runners GetVector2 registers, which fire later, so it reselects this
		// instance's param before evaluating.
		CallBack();
		return GetNumber(arg);
	}
	private static String GetShortTail(String s) {
		// 4 to 6 characters give K, 7 to 9 give M, and so on up to E for 19 to 21; three or fewer
		// give no tail.
		int index = (s.length() - 1) / 3;
		return switch (index) {
			case 1 -> "K";
			case 2 -> "M";
			case 3 -> "G";
			case 4 -> "T";
			case 5 -> "P";
			case 6 -> "E";
			default -> "";
		};
	}

	public static void Init() {
		// Must run before any evaluation, since both maps start null; it also drops every cached
		// Supplier and dependency set.
		varMap = new ObjectMap<>();
		varListMap = new ObjectMap<>();
		iParam = null;
		iActor = null;
		actor = null;
	}


	private Object ParseObject(Object v) {
		Serializer.ValueType valueType = Serializer.getValueType(v);
		// A value with no Serializer type is taken to be a Supplier and run.
		if (valueType == null) return ((Supplier) v).Run();
		switch (valueType) {
			case Bool:
				// Booleans become 1 or 0 so they can enter arithmetic; numbers pass through; other
				// values are treated as text and brace-expanded.
				return ((boolean) v) ? 1 : 0;
			case Long:
			case Float:
			case Integer:
			case Double:
				break;
			default:
				return GetString((String) v);
		}

		return v;
	}
	private void AddVarSet(String key1, String key2) {
		// Merges key2's dependency set into key1's, creating key1's set even when key2 has none,
		// so key2 must already have been resolved.
		ObjectSet<String> var = varListMap.get(key1);
		if (var == null)
			varListMap.put(key1, var = new ObjectSet<>());
		ObjectSet<String> varList = varListMap.get(key2);
		if (varList != null) var.addAll(varList);
	}

	private static String ShortNumber(Object o, int p) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(o);
		// Float.toString uses scientific notation from 1e7 up, e.g. "1.0E7", whose whole part is
		// short, so such values come back unchanged.
		String s = stringBuilder.toString();
		// Values whose whole part is shorter than four characters are returned unchanged; else the
		// whole part is cut by character count, so a sign counts as a digit.
		if (s.split("\\.")[0].length() < 4) return s;
		s = s.split("\\.")[0];
		int len = s.length();
		int head = len % 3;
		// A length divisible by three keeps three leading digits, so 123456 with p=0 gives "123K".
		if (head == 0) head = 3;
		// Digits are cut, not rounded: 1234567 with p=1 has head 1, takes "2" and tail M, giving
		// "1.2M"; 12345 with p=2 gives "12.34K".
		int end = Math.min(head + p, s.length());
		return s.substring(0, head) + (p > 0 ? "." : "") + s.substring(head, end) + GetShortTail(s);
	}

	public void CallBack() {
		// Every Supplier that reads iParam, iActor or actor sees this choice until the next call.
		iParam = param;
		iActor = iParam.GetIActor();
		actor = iActor.GetActor();
	}

	//Get number
	public Number GetNumber(String arg) {
		// Braces are expanded first, then the remaining text is evaluated; a result that is not a
		// Number throws ClassCastException.
		String s = GetString(arg);
		return (Number) Get(s).Run();
	}

	//Get String
	public String GetString(String key) {
		return FindString(key, "{", "}");
	}
}
