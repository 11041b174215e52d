/*
 * Reads clingo output, where each line starts with a "$$$" marker, into a satisfiability flag and
 * numbered answer sets. The sat and answerSets fields are filled as side effects while satLine and
 * answerSet match, and clingoOutput then returns them. They are never reset, so repeated
 * parseString calls on one instance accumulate answer sets.
 */
package parsers

import answerSet.AnswerSet
import rules._
import scala.util.parsing.combinator.JavaTokenParsers
import scala.collection.mutable
import util.misc

class DefRulesClingoOutputParser extends JavaTokenParsers {
  /**
   * Keyed by the number after "Answer:"; a repeated number replaces the earlier set.
   */
  val answerSets: mutable.Map[Int, AnswerSet] = mutable.Map()
  var sat: Boolean = false
  
  // Every line of the clingo output is expected to start with the "$$$" marker
  def clingoOutput: Parser[(Boolean, mutable.Map[Int, AnswerSet])] = 
    rep(satLine | answerSet | otherLine) ^^ (_ => (sat, answerSets))
    
  def satLine: Parser[Unit] =
    ("$$$" ~ "SATISFIABLE" | "$$$" ~ "UNSATISFIABLE") ^^ {
      case _ ~ "SATISFIABLE" => sat = true
      case _ ~ "UNSATISFIABLE" => sat = false
    }
  
  def answerSet: Parser[Unit] =
    "$$$Answer:" ~ intStr ~ "$$$" ~ rep(hLiteral) ^^ { 
      case _ ~ i ~ _ ~ lit => answerSets += ((i.toInt, new AnswerSet(lit.toSet)))
    }
    
  def otherLine: Parser[Any] = clingoLine | readingLine | solvingLine | modelsLine | 
    callsLine | timeLine | cpuLine ^^ (_ => ())
  def clingoLine: Parser[Any] = "$$$" ~ "clingo" ~ anythingBut ^^ (_ => ())  
  def readingLine: Parser[Any] = "$$$" ~ "Reading" ~ anythingBut ^^ (_ => ())
  def solvingLine: Parser[Any] = "$$$" ~ "Solving" ~ anythingBut ^^ (_ => ())
  def modelsLine: Parser[Any] = "$$$" ~ "$$$" ~ "Models" ~ anythingBut ^^ (_ => ())
  def callsLine: Parser[Any] = "$$$" ~ "Calls" ~ anythingBut ^^ (_ => ())
  def timeLine: Parser[Any] = "$$$" ~ "Time" ~ anythingBut ^^ (_ => ())
  def cpuLine: Parser[Any] = "$$$" ~ "CPU" ~ anythingBut ^^ (_ => ())
  
  def hLiteral: Parser[Lit] = "h(" ~ literal ~ ")" ^^ {case _ ~ lit ~ _ => lit}
   
  def literal: Parser[Lit] = nterm | pterm
  def nterm: Parser[Lit] = "neg(" ~ atom ~ ")" ^^ {case _ ~ t ~ _ => new Lit(false, t)}
  def pterm: Parser[Lit] = atom ^^ {case a => new Lit(true, a)}
  
  /**
   * ||| keeps the longest match, so "p()" becomes a TFun with no arguments rather than the
   * constant p followed by unparsed text.
   */
  def atom: Parser[Term] = tfunE ||| tfun ||| tcon
  
  def tfunE: Parser[TFun] = tcon ~ "()" ^^ {case c ~ _ => TFun(c, List())}
  def tfun: Parser[TFun] = tcon ~ "(" ~ repsep(term, ",") ~ ")" ^^ {case c ~ _ ~ t ~ _ => TFun(c, t)}
  
  /**
   * Under longest match, "_x" parses as a TCon through conStr rather than as the anonymous "_".
   */
  def term: Parser[Term] = tfunE ||| tfun ||| ttup ||| tstr ||| tcon ||| tint ||| tvar ||| tan
  def tcon: Parser[TCon] = conStr ^^ {case s => TCon(s)}
  def tint: Parser[TInt] = intStr ^^ {case s => TInt(s.toInt)}
  def tstr: Parser[TStr] = "\"" ~ strStr ~ "\"" ^^ {case _ ~ s ~ _ => TStr(s)}
  def tvar: Parser[TVar] = varStr ^^ {case s => TVar(s)}
  def tan: Parser[TAn] = "_" ^^ (_ => TAn())
  def ttup: Parser[TTup] = "(" ~ repsep(term, ",") ~ ")" ^^ {case _ ~ t ~ _ => TTup(t)}
  def conStr: Parser[String] = """[_]?[a-z][A-Za-z0-9_]*""".r
  def intStr: Parser[String] = """[0-9]+""".r
  def strStr: Parser[String] = """[^"]*""".r
  def varStr: Parser[String] = """[_]?[A-Z][A-Za-z0-9_]*""".r
  /**
   * Stops before the next "$", so each skipped line ends at the following marker.
   */
  def anythingBut: Parser[String] = """[^$]*""".r
  
  /**
   * parseAll demands that all input be consumed; any failure becomes a misc.Error carrying the
   * parser's message.
   */
  def parseString(string: String) = parseAll(clingoOutput, string) match {
    case Success(e, _) => e
    case Failure(t, _) => throw new misc.Error("\n Error parsing input file \n" + t + "\n")
    case Error(r, _) => throw new misc.Error("\n Error parsing input file \n" + r + "\n")
  }
}
