/*
 * Parses rule text with AceRulesParser, then checks how simplify2 splits defeasible rules and that
 * a clingo failure raises misc.Error.
 */
package rules

import org.junit.Test
import org.junit.Assert._

import parsers.AceRulesParser
import interpreter.Interpreter
import util.misc

class RulesTest {

  private def parse(text: String) = new AceRulesParser().parseString(text)

  @Test def simplify2KeepsOnlyBlockableRulesDefeasible(): Unit = {
    val rules = parse("-predicate(X,fly) <- [object(X,penguin)]. -object(X,bird). " +
      "'D'::predicate(tweety,fly). 'D'::predicate(X,purr) <- [object(X,cat)]. 'D'::object(X,cat).").simplify2
    // predicate(tweety,fly) does not unify with predicate(X,fly); only the reverse does.
    assertEquals(Set("predicate(tweety,fly)"), rules.defeasible.map(_.head.mkDRulesString))
    // These are the two strict rules plus the purr rule and the cat fact.
    assertEquals(4, rules.strict.size)
  }

  /**
   * A fact with a variable in no body is unsafe for clingo, so the exit status falls outside 10,
   * 20 and 30.
   */
  @Test(expected = classOf[misc.Error]) def clingoErrorBecomesError(): Unit =
    new Interpreter(parse("p(X).")).interpret(false)
}
