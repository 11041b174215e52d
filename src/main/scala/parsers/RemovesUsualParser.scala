/*
 * Rewrites every period-separated sentence that states "it is usual that" as a defeasible rule
 * prefixed with "D:", and leaves the other sentences unchanged. Rejoining with periods keeps the
 * sentence layout, while a shared counter records how many rules were rewritten. Input can come
 * from a string or from a file.
 */
package parsers

import scala.util.parsing.combinator.JavaTokenParsers

import util.misc

/*
 * Implementation of a parser for specification files:
 * - reads all the specification in a file
 */
class RemovesUsualParser extends JavaTokenParsers  {
      
  /**
   * Only ever incremented, so it accumulates across every parse made with the same instance.
   */
  var numberOfDefeasibleRules = 0

  def pFile: Parser[String] = repsep(line,".") ^^ {_.mkString(".")}
  
  // Rewrites an "it is usual that" sentence as a defeasible rule marked with "D:"
  def line: Parser[String] = almostAnyString ^^ {
    case s => {
      if (s.contains("it is usual that")) {
        // More than two pieces means the phrase occurs twice, e.g. "a it is usual that b" gives
        // "D:a  b".
        val splitString = s.split("it is usual that")
        if (splitString.size > 2) 
          throw new misc.Error("\n Error in parsing: no nested ocurrence of it is usual that allowed \n")
        numberOfDefeasibleRules += 1
        "D:" + splitString(0) + splitString(1)
      }
      else if(s.startsWith("It is usual that")){
        // The capitalised form, e.g. "It is usual that p", splits into "It is " and " p", giving
        // "D: p".
        val splitString = s.split("usual that")
        if (splitString.size > 2) 
          throw new misc.Error("\n Error in parsing: no nested ocurrence of" +
            " it is usual that allowed \n")
        numberOfDefeasibleRules += 1
        "D:" + splitString(1)        
        
      }
      else s
    }
  }
  
  /**
   * May match empty text, so a trailing period yields an empty final sentence.
   */
  def almostAnyString = "[^.]*".r  
  
  def parseString(string: String) : String = {

    parseAll(pFile,string) match {
      case Success(result,_) => result
      case Failure(msg,_) => throw new misc.Error("\n Error parsing input file (removing usual) "+ "\n" + msg + "\n")
      case Error(msg,_) => throw new misc.Error("\n Error parsing input file (removing usual) "+ "\n" + msg + "\n")
    }
    
  }
  
  def parsePFile(filename: String) : String = {
    val reader = new java.io.FileReader(filename)
    
    
    if (reader == null)
      throw new misc.Error("\n Error reading input file (removing usual) " +
        "while parsing \n")

   
    // The finally block closes the reader whether parsing succeeds or throws.
    try parseAll(pFile,reader) match {
      case Success(result,_) => result
      case _ =>  throw new misc.Error("\n Error parsing input file " +
        "(removing usual) "+ "\n")
    } finally reader.close()
  }  
  
  
}
