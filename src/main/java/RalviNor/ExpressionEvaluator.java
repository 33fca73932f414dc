package RalviNor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parse a simple expression and give a boolean result.
 * 
 * Boolean expressions can contain the operators and/or/not
 * (exclamation mark) and parameters, which are subject to replacement (this
 * is done by the {@link #addReplacement} method.
 * 
 * The parser recognizes comparison expressions, and
 * keeps replacing the expressions until it ends up with 1 or 0.
 * 
 */
public class ExpressionEvaluator {
	/**
	 * The list of parameters and replacements.
	 */
	private HashMap replacements;

	/**
	 * Constructor initializes replacement table.
	 */
	public ExpressionEvaluator() {
		replacements = new HashMap();
	}

	/**
	 * Adds one element to the replacement table. Parameters will be replaced by
	 * this value in the parsing step.
	 */
	public void addReplacement(String key, int value) {
		if (!replacements.containsKey(key)) {
			replacements.put(key, Integer.toString(value));
		}
	}

	/**
	 * The "real" method to evaluate a boolean expression.
	 * 
	 * After having applied the replacements, it iterates on each rule. The
	 * number of iterations is limited to 1000.
	 * 
	 * @return the result of the evaluation. If some error occurs, false will be
	 *         returned.
	 */
	public boolean evaluate(String expression) {
		try {
			int i = 0;

			expression = expression.toLowerCase();
			expression = removeSpaces(expression);
			expression = applyReplacements(expression);
			expression = evaluateComparisons(expression);

			do {
				// Debug: Show substituted expression
				if (Config.isDebug()) {
					System.out.println("Expression parser:" + expression);
				}

				i++;

				expression = applyRule(expression, "1and1", "1");
				expression = applyRule(expression, "0and0", "0");
				expression = applyRule(expression, "0and1", "0");
				expression = applyRule(expression, "1and0", "0");

				expression = applyRule(expression, "1or1", "1");
				expression = applyRule(expression, "0or0", "0");
				expression = applyRule(expression, "0or1", "1");
				expression = applyRule(expression, "1or0", "1");

				expression = applyRule(expression, "!0", "1");
				expression = applyRule(expression, "!1", "0");

				expression = expression.replaceAll("\\(1\\)", "1");
				expression = expression.replaceAll("\\(0\\)", "0");

				if (expression.equals("1")) {
					return true;
				} else if (expression.equals("0")) {
					return false;
				}
			} while (i < 1000);
			System.err.println(Messages.getMessage("ExpressionParser.errormessage.dimensionfilter")
					+ expression);
		} catch (Exception e) {
			System.err.println(Messages.getMessage("ExpressionParser.errormessage.expression")
					+ expression);
			System.err.println(Messages.getMessage("ExpressionParser.errormessage.prefix")
					+ e.getMessage());
		}
		return false;
	}

	/**
	 * Support method: apply a rule to every occurance found in the expression.
	 * 
	 * @param expression
	 *            the whole list of tokens to be matched against.
	 * @param rule
	 *            the rule to be applied (formatted according to
	 *            java.util.regex)
	 * @param replacement
	 *            the replacement to be made if the rule matches
	 * 
	 * @return the string (may be the same as the parameter if rule is not
	 *         matching)
	 */
	private String applyRule(String expression, String rule, String replacement) {

		Matcher m = Pattern.compile(rule).matcher(expression);

		while (m.find()) {
			expression = expression.replaceAll(m.group(), replacement);
		}

		return expression;
	}

	/**
	 * 
	 * Searches expression for comparsion requests and tries to evaluate them.
	 * 
	 * 
	 * 
	 * This method searches for all keywords of two numbers joined by any of
	 * "!<=>" and considers them comparison expressions ("!=" is not equal). On
	 * this keyword, the string is split at the comparison characters. Numbers
	 * are converted to Integer from String and the comparison is replaced by its
	 * result.
	 * 
	 * 
	 * 
	 * @param expression
	 *            the term
	 * 
	 * @return the term, substituted with the comparison result
	 */

	private String evaluateComparisons(String expression) {
		// This matcher searches the expression for occurances of =<>!
		Matcher m = Pattern.compile("[-]?[0-9]+[!<>=]+[-]?[0-9]+").matcher(expression);
		StringBuffer evaluated = new StringBuffer();

		while (m.find()) {
			String comparison = m.group();
			if (comparison.equals("")) {
				continue;
			}
			StringTokenizer st = new StringTokenizer(comparison, "<>=!");
			String op1 = st.nextToken();

			String op2 = st.nextToken();

			// These lines will throw an exception if no op1/op2 is found

			int i1 = Integer.parseInt(op1);
			int i2 = Integer.parseInt(op2);

			boolean faLower = false;
			boolean faGreater = false;
			boolean faEqual = false;

			if (comparison.indexOf('<') >= 0) {
				faLower = true;
			}

			if (comparison.indexOf('>') >= 0) {
				faGreater = true;
			}

			if (comparison.indexOf('=') >= 0) {
				faEqual = true;
			}

			if (comparison.indexOf('!') >= 0) {
				faLower = true;
				faGreater = true;
				faEqual = false;
			}

			String result = "0";

			if (faLower && (i1 < i2)) {
				result = "1";
			}

			if (faGreater && (i1 > i2)) {
				result = "1";
			}

			if (faEqual && (i1 == i2)) {
				result = "1";
			}

			m.appendReplacement(evaluated, result);
		}
		m.appendTail(evaluated);

		return evaluated.toString();

	}

	/**
	 * Support method: Iterate through the replacements collection and replace
	 * the occurances in the expression.
	 * 
	 * @param expression
	 *            the whole list of tokens to be worked on
	 * 
	 * @return result the result of the parameter substitution
	 */
	private String applyReplacements(String expression) {
		Iterator i = replacements.keySet().iterator();

		while (i.hasNext()) {
			String s = (String) i.next();
			expression = expression.replaceAll(s, (String) replacements.get(s));
		}

		return expression;
	}

	/**
	 * @param expression
	 *            input string
	 * @return the input string, with all spaces removed
	 */
	private String removeSpaces(String expression) {
		return expression.replaceAll(" ", "");
	}
}
