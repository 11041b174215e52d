/*
 * Turns knowledge-base text in ace format into a Rules value holding strict and defeasible rules.
 * Each rule parser adds what it matches to mutable sets kept on the parser instance, and
 * rulefile's final step copies both sets into an immutable Rules. Because these sets are fields,
 * one instance reused for a second input still holds the rules from the first. Any parse failure
 * is raised as misc.Error.
 */
package parsers
import scala.util.parsing.combinator._

import java.io.FileReader

import scala.collection.immutable.List
import scala.collection.mutable.Set

import rules.Rules
import rules.Term
import rules.TVar
import rules.TStr
import rules.TCon
import rules.TInt
import rules.TAn
import rules.TTup
import rules.TFun
import rules.Lit
import rules.Rule

import util.Counter
import util.misc

// parser for ace format input KBs
class AceRulesParser extends JavaTokenParsers {
  
  /**
   * Goes up once per defeasible rule parsed, so a duplicate rule is counted again even though
   * defRules keeps only one copy.
   */
  var numberOfDefeasibleRules = 0
  
  val strictRules = Set[Rule]()
  val defRules = Set[Rule]()
  
  val varCounter = new Counter
  
  /**
   * The list built by rep is thrown away; the result comes entirely from the sets filled as each
   * rule is parsed.
   */
  def rulefile : Parser[Rules] = rep(comment | defRule | strictRule)  ^^ 
    { 
      case _ => new Rules(strictRules.toSet, defRules.toSet)
    } 
  
  def comment : Parser[Any] = "%" ~ anythingButNewLine
  
  def defRule : Parser[Unit] =  "'D'::" ~ rule ~ "." ^^
    { 
      case "'D'::" ~ rl ~ "." => defRules += rl; numberOfDefeasibleRules += 1; Unit 
    }
    
  def strictRule : Parser[Unit] =  rule ~ "." ^^
  { 
    case rl ~ "." => strictRules += rl; Unit 
  }
    
  /**
   * The ||| operator keeps the longer match, so "p <- [q]" is read as crule and not stopped after
   * the fact "p".
   */
  def rule : Parser[Rule] = crule ||| fact
  def fact : Parser[Rule] = literal ^^ { case lit => new Rule(lit, Set().toSet) }
  def crule : Parser[Rule] = literal ~ "<" ~ "-" ~ "[" ~ repsep(literal, ",") ~ "]" ^^
    { 
      case lt ~ "<" ~ "-" ~ "[" ~ lts ~ "]" => 
        new Rule(lt, lts.toSet)
    }
  
  def literal : Parser[Lit] = nterm ||| pterm
  
  def nterm : Parser[Lit] = "-" ~ atom ^^ { case "-" ~ t => new Lit(false, t) }
  
  def pterm : Parser[Lit] =  atom ^^ { case t => new Lit(true, t) }
  
  def atom : Parser[Term] = tfunE ||| tfun ||| tcon
  /**
   * An empty argument list must be written as the single token "()".
   */
  def tfunE : Parser[TFun] = tcon ~ "()" ^^ { case c ~ "()" => new TFun(c,List()) }
  def tfun : Parser[TFun] = tcon ~ "(" ~ repsep(term, ",") ~ ")" ^^ { case c ~ "(" ~ t ~ ")" => new TFun(c,t) }
  
  def term : Parser[Term] = list ||| tfunE ||| tfun ||| ttup ||| tstr ||| tcon ||| tint ||| tvar ||| tan
  def tcon : Parser[TCon] = conStr ^^ { case s => new TCon(s) } 
  def tint : Parser[TInt]  = intStr ^^ { case s => new TInt(s.toInt) }
  
  def tstr : Parser[TStr] = "\'" ~ strStr ~ "\'" ^^
    { 
      case "\'" ~ s ~ "\'" => new TStr(s)
    } 
    
  def tvar : Parser[TVar] = varStr ^^ { case s => new TVar(s) }
  def tan : Parser[TAn] = "_" ^^ { case s => new TAn }
  def ttup : Parser[TTup] = "(" ~ repsep(term, ",") ~ ")" ^^ { case "(" ~ ts ~ ")" => new TTup(ts) }
  def list : Parser[TFun] = emptylist ||| list2
  def emptylist : Parser[TFun] = "[]" ^^ 
    { 
      // Lists become TFun terms named xxx_list, so [a,b] is TFun(xxx_list, [a,b]) and [] has no
      // arguments.
      case _ => new TFun(new TCon("xxx_list"), List())
    }
  def list2 : Parser[TFun] =  "[" ~ repsep(term,",") ~ "]" ^^ {case "[" ~ ts ~ "]" => new TFun(new TCon("xxx_list"), ts)}
  
  
  /**
   * A lowercase start gives a constant and an uppercase start gives a variable; a lone "_" matches
   * neither and is handled by tan.
   */
  def conStr : Parser[String] = regex("[_]?[a-z][A-Za-z0-9_]*".r)
  def intStr : Parser[String] = regex("[0-9]+".r)
  def strStr : Parser[String] = regex("[^']*".r) // sequence of anything but '
  def varStr : Parser[String] = regex("[_]?[A-Z][A-Za-z0-9_]*".r)
  
  
// parses anything but a new line; used in a comment
def anythingButNewLine = """.*""".r

// parse from string
def parseString(string : String) : Rules = {
  // parseAll fails unless the whole input is consumed, and the parser's message is dropped from
  // the error.
  parseAll(rulefile, string) match {
    case Success(e, _) => e
    case Failure(msg,_) => throw new misc.Error("\n Error parsing input file (ace rules parser) \n")
    case Error(msg,_) => throw new misc.Error("\n Error parsing input file (ace rules parser) \n");
  }}
  
// parse from file
def parseRuleFile(filename : String) : Rules = {

  val reader = new FileReader(filename)
  if (reader == null) {
    throw new misc.Error("\n Error reading input file while parsing (ace rules parser) \n");
  }
  else {
    // The finally block closes the reader both after a result and after an error is thrown.
    try parseAll(rulefile, reader) match {
    case Success(e, _) => e
    case Failure(msg,_) => throw new misc.Error("\n Error parsing input file (ace rules parser) \n")
    case Error(msg,_) => throw new misc.Error("\n Error parsing input file (ace rules parser) \n");
    
  } finally reader.close()
  }
  
  
}
  

}
